/*
 * Builds the theme list for a timekeeping watch face from its stored config and local resources.
 * loadThemes clears the list and calls setWatchFaceData, which fetches the config, records the
 * selected theme on the watch face and fills the name and preview arrays; one item is then made
 * per name.
 */
package com.welratix.wear.watchfaces.timekeeping;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.welratix.wear.constants.Edition;
import com.welratix.wear.utils.wearable.WearableUtils;
import com.welratix.wear.watchfaces.ThemeItem;
import com.welratix.wear.watchfaces.ThemeItemLoader;
import com.welratix.wear.watchfaces.WatchFace;
import com.welratix.wear.watchfaces.WatchFaceCollection;
import com.welratix.wear.watchfaces.controller.WatchFaceController;

public final class TimekeepingThemeItemLoader extends ThemeItemLoader {

    private String[] names = new String[0];
    private int[] previewIds = new int[0];
    private DataMap config;

    public TimekeepingThemeItemLoader(WatchFaceController watchFaceController, WatchFace watchFace) {
        super(watchFaceController, watchFace);
    }

    @Override
    protected void loadThemes(Edition edition) {
        mThemeItems.clear();
        // Zero when no config was found, so the list stays empty.
        int count = setWatchFaceData();
        for (int index = 0; index < count; index++) {
            // Names beyond the preview array reuse the first preview, e.g. five names and three
            // previews give indexes 3 and 4 preview 0; a preview id of 0 skips that name.
            int realIndex = index >= previewIds.length ? 0 : index;
            if (previewIds[realIndex] != 0) {
                ThemeItem item = new ThemeItem(index, names[index], previewIds[realIndex]);
                item.setSelected(index == mWatchFace.getSelectedTheme());
                mThemeItems.add(item);
            }
        }
    }

    private int setWatchFaceData() {
        int count = 0;
        GoogleApiClient googleApiClient = mWatchFaceController.getGoogleApiClient();
        String path = mWatchFace.getConfigPath();
        config = WearableUtils.Blocking.getOne(googleApiClient, path, mWatchFaceController.getDevice().getNodeId());
        if (config != null) {
            mWatchFace.setSelectedTheme(config.getInt("selectedColorTheme"));
            WatchFaceCollection.CollectionType type = WatchFaceCollection.getTypeForWatchFace(mWatchFace);
            previewIds = type.getImagesForWatchType(mContext.getResources());
            names = mWatchFace.getWatchType().getClassicDesignNamesLong(mContext.getResources());
            count = names.length;
        }
        return count;
    }
}
