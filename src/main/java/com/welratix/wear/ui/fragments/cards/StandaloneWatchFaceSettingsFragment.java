/*
 * Settings card for standalone faces with only the name module and no buttons. The preview bitmap
 * is fetched with a blocking call on a task thread from the item's preview asset, then set on the
 * main thread. getAmbientLumiUserChoice returns -1, so no ambient choice is offered.
 */
package com.welratix.wear.ui.fragments.cards;

import android.graphics.Bitmap;
import android.view.LayoutInflater;

import com.welratix.wear.ui.fragments.watchface.WatchFaceSettingsFragment;
import com.welratix.wear.utils.RunOn;
import com.welratix.wear.utils.wearable.BespokeSyncUtil;
import com.welratix.wear.watchfaces.standalone.StandaloneItem;

public class StandaloneWatchFaceSettingsFragment extends WatchFaceSettingsFragment {

    @Override
    protected void drawPreviewImage() {
        RunOn.taskThread(() -> {
            // mThemeItem must be a StandaloneItem, or this cast throws on the task thread.
            final Bitmap bitmap = BespokeSyncUtil.getBitmapBlocking(getGoogleApiClient(), ((StandaloneItem) mThemeItem).getPreview());
            RunOn.mainThread(() -> {
                mWFView.setImageBitmap(bitmap);
            });
        });
    }

    @Override
    protected void setModules(LayoutInflater inflater) {
        useNameTVModule(inflater);
    }

    @Override
    protected void setButtons() {
        setSettingsButtonVisible(false);
        setEditDesignButtonVisible(false);
    }

    @Override
    protected int getAmbientLumiUserChoice() {
        return -1;
    }
}
