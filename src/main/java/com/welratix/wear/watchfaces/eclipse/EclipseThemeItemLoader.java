/*
 * Builds the theme list for an Eclipse face from the configuration stored on the watch. loadThemes
 * calls setWatchFaceData, which reads the face's config for the device's node, records the
 * selected color theme on the face, fills the preview and name arrays, and returns the number of
 * names. Without a config it returns 0 and no themes are added.
 */
package com.welratix.wear.watchfaces.eclipse;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.welratix.wear.constants.Edition;
import com.welratix.wear.utils.wearable.WearableUtils;
import com.welratix.wear.watchfaces.ThemeItem;
import com.welratix.wear.watchfaces.ThemeItemLoader;
import com.welratix.wear.watchfaces.WatchFace;
import com.welratix.wear.watchfaces.WatchFaceCollection;
import com.welratix.wear.watchfaces.controller.WatchFaceController;

public final class EclipseThemeItemLoader extends ThemeItemLoader {

    /**
     * Both arrays start empty, so a loader that never found a config has nothing to iterate.
     */
    private int[] previewIds = new int[0];
    private String[] names = new String[0];
    private DataMap config;

    public EclipseThemeItemLoader(WatchFaceController watchFaceController, WatchFace watchFace) {
        super(watchFaceController, watchFace);
    }

    @Override
    protected void loadThemes(final Edition edition) {
        mThemeItems.clear();
        int nbOfThemes = setWatchFaceData();

        for (int i = 0; i < nbOfThemes; i++) {
            // An index past the end of the preview array falls back to the first preview; with 5
            // names and 3 previews, themes 3 and 4 use previewIds[0]. A zero resource id means no
            // image, and that theme is skipped.
            int indexPreview = previewIds[i < previewIds.length ? i : 0];
            if (indexPreview != 0) {
                ThemeItem item = new ThemeItem(i, names[i], indexPreview);
                item.setSelected(i == mWatchFace.getSelectedTheme());
                mThemeItems.add(item);
            }
        }
    }

    private int setWatchFaceData() {
        final GoogleApiClient googleApiClient = mWatchFaceController.getGoogleApiClient();
        config =
                WearableUtils.Blocking.getOne(
                        googleApiClient,
                        mWatchFace.getConfigPath(),
                        mWatchFaceController.getDevice().getNodeId());
        if (config != null) {
            mWatchFace.setSelectedTheme(config.getInt("selectedColorTheme"));
            previewIds = WatchFaceCollection.getTypeForWatchFace(mWatchFace).getImagesForWatchType(mContext.getResources());
            names = mWatchFace.getWatchType().getClassicDesignNamesLong(mContext.getResources());
            // The loop count comes from the names, not the previews, which is why loadThemes
            // guards the preview index.
            return names.length;
        }

        return 0;
    }
}
