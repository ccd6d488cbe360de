package com.welratix.wear.watchfaces.gmt;

import com.welratix.wear.constants.Edition;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.watchfaces.WatchFace;
import com.welratix.wear.watchfaces.classic.ClassicThemeItemLoader;
import com.welratix.wear.watchfaces.controller.WatchFaceController;

/**
 * The @{@link GMTThemeItemLoader} class extends the @{@link ClassicThemeItemLoader} base class
 * and loads the theme info for the current selected watch face from the remote node
 * here the second timezone is included.
 */
public class GMTThemeItemLoader extends ClassicThemeItemLoader {
    /**
     * Instantiates the theme item loader of the GMT watch face editor.
     *
     * @param watchFaceController The current used @{@link WatchFaceController} instance.
     * @param watchFace           The current selected @{@link WatchFace} instance.
     */
    public GMTThemeItemLoader(WatchFaceController watchFaceController, WatchFace watchFace) {
        super(watchFaceController, watchFace);
    }

    @Override
    public void loadThemes(Edition edition) {
        Logger.d("loadThemes");
        mThemeItems.clear();
        final int numDesigns = setWatchFaceData();
        // The time zone is read once per load rather than per item, because GMTItem keeps it in
        // static fields.
        GMTItem.setTimezoneData(mConfig);
        for (int i = 0; i < numDesigns; ++i) {
            // Designs past the end of the preview array reuse the first preview. For example, 5
            // names and 3 previews give designs 3 and 4 preview 0.
            int previewIndex = (i < mPreviewIds.length) ? i : 0;
            // A zero preview id drops the design, so item ids can have gaps and need not match
            // list positions.
            if (mPreviewIds[previewIndex] != 0) {
                final GMTItem item = new GMTItem(i, mNames[i], mPreviewIds[previewIndex]);
                item.setSelected(i == mWatchFace.getSelectedTheme());
                mThemeItems.add(item);
            }
        }
    }
}
