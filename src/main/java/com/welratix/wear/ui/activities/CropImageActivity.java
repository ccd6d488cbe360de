/*
 * Crops a picked image for a bespoke design. The intent gives the image uri, the bespoke id, and a
 * watch name and configuration for the design overlay. On confirm the ViewPort renders the crop
 * twice, and the smaller copy gets the overlay drawn over it. Both are saved as PNG files, and
 * their uris go back with the id as the result; cancel returns RESULT_CANCELED with no data.
 */
package com.welratix.wear.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewTreeObserver;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welratix.wear.R;
import com.welratix.wear.configurator.ConfigWatchFactory;
import com.welratix.wear.configurator.model.Watch;
import com.welratix.wear.ui.views.ViewPort;
import com.welratix.wear.utils.ImageUtils;

/**
 * Shows the picked image in a ViewPort under the design (pan, pinch, rotate), and on confirm
 * returns the circle crop at full size and as a thumbnail with the design on top.
 */
public class CropImageActivity extends BaseActivity {

    private ViewPort mViewPort;
    private Bitmap mOverlay;
    /**
     * Sent back in the result and used in the file names; 0 when the intent carries none.
     */
    private int mBespokeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        final Uri uri = getIntent().getParcelableExtra("extra_uri_full_bitmap");
        int[] config = getIntent().getIntArrayExtra("extra_config");
        String watchName = getIntent().getStringExtra("extra_watch_name");
        mBespokeId = getIntent().getIntExtra("extra_bespoke_id", 0);

        // With no watch name, or no watch built, mOverlay stays null and the crop is shown and
        // returned without an overlay.
        Watch watch = watchName == null ? null : ConfigWatchFactory.getWatchCustomConfig(this, watchName, config);
        if (watch != null) {
            mOverlay = watch.getBackgroundBitmapForConfiguratorWithoutDialBackground();
        }

        mViewPort = findViewById(R.id.crop_view_port);
        // The ViewPort builds its image views on its first measure, so the image is given after
        // the first layout.
        mViewPort.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call, so the overlay and image are set once rather than on
                // every later layout.
                mViewPort.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mViewPort.setWatchOverlay(mOverlay);
                mViewPort.setImageUri(uri);
            }
        });

        findViewById(R.id.crop_rotate).setOnClickListener(v -> {
            if (mViewPort.hasImage()) {
                mViewPort.rotate90CCW();
            }
        });
        findViewById(R.id.crop_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.crop_confirm).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        // Does nothing until the ViewPort has an image, so no result is set and the screen stays
        // open.
        if (!mViewPort.hasImage()) {
            return;
        }
        // The bespoke card shows its progress while the new background is being sent.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("CroppedImageFilter"));

        Bitmap full = mViewPort.render(true);
        Bitmap thumb = mViewPort.render(false);
        if (thumb != null && mOverlay != null) {
            // The overlay is scaled into the whole thumbnail with bitmap filtering; the full-size
            // render is returned without it.
            new Canvas(thumb).drawBitmap(mOverlay, null, new Rect(0, 0, thumb.getWidth(), thumb.getHeight()),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
        }

        Intent result = new Intent();
        result.putExtra("extra_bespoke_id", mBespokeId);
        // The file names carry the bespoke id, e.g. id 4 gives crop_full_4.png and
        // crop_thumb_4.png.
        result.putExtra("extra_uri_full_bitmap", ImageUtils.saveBitmapToLocalFolder(this, full, "crop_full_" + mBespokeId + ".png"));
        result.putExtra("extra_uri_thumb_with_overlay", ImageUtils.saveBitmapToLocalFolder(this, thumb, "crop_thumb_" + mBespokeId + ".png"));
        setResult(RESULT_OK, result);
        finish();
    }
}
