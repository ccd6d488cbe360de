/*
 * Builds the selectable theme list from this watch face's configuration on the connected device.
 * loadThemes clears the inherited list and calls setWatchFaceData first, because that blocking
 * fetch sets the selected theme and fills the names and preview arrays the loop reads. Every
 * design whose preview resource id is nonzero becomes an item, and the stored selected theme is
 * marked selected.
 */
package com.welratix.wear.watchfaces.porsche;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.welratix.wear.constants.Edition;
import com.welratix.wear.utils.wearable.WearableUtils;
import com.welratix.wear.watchfaces.ThemeItem;
import com.welratix.wear.watchfaces.ThemeItemLoader;
import com.welratix.wear.watchfaces.WatchFace;
import com.welratix.wear.watchfaces.WatchFaceCollection;
import com.welratix.wear.watchfaces.controller.WatchFaceController;

public final class PorscheThemeItemLoader extends ThemeItemLoader {

    private String[] names = new String[0];
    private int[] previewIds = new int[0];
    private DataMap config;

    public PorscheThemeItemLoader(WatchFaceController watchFaceController, WatchFace watchFace) {
       super(watchFaceController, watchFace);
    }

    @Override
    protected void loadThemes(Edition edition) {
        mThemeItems.clear();
        final int numDesigns = setWatchFaceData();
        for (int i = 0; i < numDesigns; ++i) {
            // Indexes past the preview array fall back to 0; with 4 names and 2 previews, designs
            // 2 and 3 show previewIds[0].
            int previewIndex = (i < previewIds.length) ? i : 0;
            // A zero preview id skips that design entirely.
            if (previewIds[previewIndex] != 0) {
                final ThemeItem item = new ThemeItem(i, names[i], previewIds[previewIndex]);
                item.setSelected(i == mWatchFace.getSelectedTheme());
                mThemeItems.add(item);
            }
        }
    }

    private int setWatchFaceData() {
        GoogleApiClient googleApiClient = mWatchFaceController.getGoogleApiClient();
        config = WearableUtils.Blocking.getOne(googleApiClient, mWatchFace.getConfigPath(), mWatchFaceController.getDevice().getNodeId());
        int numDesigns = 0;
        // A null configuration returns zero, so no items are added and the arrays keep their
        // earlier contents.
        if (config != null) {
            mWatchFace.setSelectedTheme(config.getInt("selectedColorTheme"));
            previewIds = WatchFaceCollection.getTypeForWatchFace(mWatchFace).getImagesForWatchType(mContext.getResources());
            names = mWatchFace.getWatchType().getClassicDesignNamesLong(mContext.getResources());
            numDesigns = names.length;
        }
        return numDesigns;
    }
}
