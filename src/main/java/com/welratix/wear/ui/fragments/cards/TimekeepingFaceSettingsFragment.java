/*
 * Settings card for timekeeping faces that renders its preview locally. The theme item is
 * converted to a TimekeepingItem, and its settings are drawn to a bitmap by one TimekeepingWatch
 * held for the fragment's life. That bitmap is scaled to requiredWatchfaceSize and faded in. No
 * modules or buttons are added, and the ambient choice is -1.
 */
package com.welratix.wear.ui.fragments.cards;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import com.welratix.wear.TagApplication;
import com.welratix.wear.configurator.model.timekeeping.TimekeepingSettings;
import com.welratix.wear.configurator.model.timekeeping.TimekeepingWatch;
import com.welratix.wear.ui.fragments.watchface.WatchFaceSettingsFragment;
import com.welratix.wear.watchfaces.timekeeping.TimekeepingItem;

public final class TimekeepingFaceSettingsFragment extends WatchFaceSettingsFragment {

    private final TimekeepingWatch watch = new TimekeepingWatch(TagApplication.Companion.getInstance());

    @Override
    protected void drawPreviewImage() {
        this.drawTimekeeping();
    }

    public final TimekeepingWatch getWatch() {
        return watch;
    }

    @Override
    protected void setButtons() {
        setSettingsButtonVisible(false);
        setEditDesignButtonVisible(false);
    }

    private final void drawTimekeeping() {
        // Generate watchface from item
        final TimekeepingItem item = TimekeepingSettingsFragmentKt.toTimekeepingItem(mThemeItem);

        // Generate Bitmap from WatchFace
        final TimekeepingSettings config = item.getConfig();
        Bitmap watchfaceBitmap = this.watch.getWatchfaceBitmap(config);
        // A null bitmap leaves the current preview as it is.
        if (watchfaceBitmap != null) {
            drawWatchFace(watchfaceBitmap);
        }
    }

    private final void drawWatchFace(final Bitmap bitmap) {
        // Fit bitmap to display
        if (this.requiredWatchfaceSize == -1) {
            this.delayDrawImage(bitmap);
        } else {
            // Scales against a 454 px reference. For example, a required size of 227 gives ratio
            // 0.5, so a 454×454 bitmap becomes 227×227.
            float ratio = (float) this.requiredWatchfaceSize / 454;
            int height = (int) (bitmap.getHeight() * ratio);
            int width = (int) (bitmap.getWidth() * ratio);
            final Bitmap result = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // The source bitmap is recycled after scaling and must not be drawn again.
            bitmap.recycle();
            this.setImage(result);
        }
    }

    private final boolean delayDrawImage(final Bitmap bitmap) {
        // Returns whether the retry was queued; the same bitmap is passed again unchanged.
        return new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                drawWatchFace(bitmap);
            }
        }, 200L);
    }

    private final void setImage(final Bitmap bitmap) {
        mWFView.setAlpha(0.0F);
        mWFView.setImageBitmap(bitmap);
        mWFView.animate().alpha(1.0F).start();
    }

    @Override
    protected int getAmbientLumiUserChoice() {
        return -1;
    }

    @Override
    protected void setModules(LayoutInflater inflater) {

    }
}
