/*
 * View that hands reveal drawing and animation state to a BaseRevealLogic, creating a
 * DefaultCircularLogic on first use from whichever public entry point runs first. launchReveal
 * steps the logic and, while performLogic returns true, reschedules itself on the main thread
 * every 15ms. Each step invalidates the view so that onDraw passes the canvas to the logic. Static
 * helpers carry a bitmap between screens: storeBitmap writes it to app-private storage and returns
 * its path, and getRevealBitmapFromIntent decodes it again from the path stored under
 * EXTRA_DRAWING_CACHE.
 */
package com.welratix.wear.ui.onboarding.reveal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.welratix.wear.ui.onboarding.reveal.behavior.BaseRevealLogic;
import com.welratix.wear.ui.onboarding.reveal.behavior.DefaultCircularLogic;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.RunOn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RevealView extends View {
    public static final String EXTRA_DRAWING_CACHE = "drawingCachePath";

    public static final int ANIMATION_DURATION_MS = 300;
    public static final int ANIMATION_REFRESH_MS = 15;

    private BaseRevealLogic mLogic;

    /**
     * Callback handed to the reveal logic through setInterface.
     */
    public interface RevealViewInterface {
        void onFinished();
    }

    public RevealView(Context context) {
        super(context);
    }

    public RevealView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevealView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setInterface(RevealViewInterface rvi) {
        // Each public entry point performs the same lazy creation, so calling order does not
        // matter for avoiding a null logic.
        if (mLogic == null) {
            initiateDefaultLogic();
        }

        mLogic.setInterface(rvi);
    }

    private void initiateDefaultLogic() {
        mLogic = new DefaultCircularLogic();
    }

    private void init(Bitmap drawnImage) {
        if (mLogic == null) {
            initiateDefaultLogic();
        }
        mLogic.init(drawnImage);
    }

    public void launchReveal() {
        if (mLogic == null) {
            initiateDefaultLogic();
        }

        // Self-scheduling loop: each tick redraws and then asks the logic again, stopping as soon
        // as performLogic returns false.
        if (mLogic.performLogic()) {
            RunOn.mainThreadDelayed(() -> {
                RevealView.this.invalidate();
                launchReveal();
            }, ANIMATION_REFRESH_MS);
        }
    }

    /**
     * Passes the bitmap to the logic's init, creating the default logic first if needed.
     */
    public void setImageToReveal(Bitmap bitmapToReveal) {
        init(bitmapToReveal);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLogic == null) {
            initiateDefaultLogic();
        }
        mLogic.onDraw(canvas);
    }

    public static Bitmap getRevealBitmapFromIntent(Intent myIntent) {
        // Returns null for a missing intent or an empty or absent path extra; decodeFile itself
        // returns null if the file cannot be decoded.
        if (myIntent == null) {
            return null;
        }

        String drawingCachePath = myIntent.getStringExtra(EXTRA_DRAWING_CACHE);

        if (TextUtils.isEmpty(drawingCachePath)) {
            return null;
        }

        return pathToBitmap(drawingCachePath);
    }

    private static Bitmap pathToBitmap(String drawingCachePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and drops alpha, halving memory compared with
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(drawingCachePath, options);
    }

    public static String storeBitmap(Context context, Bitmap bitmap) {
        // A fixed folder and file name, so each call overwrites the previous snapshot.
        String path = context.getFilesDir().getAbsolutePath() + "/DrawingCache";
        File storageDir = new File(path);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        String drawingCachePath = "drawingCache.png";

        File imagePath = new File(storageDir, drawingCachePath);

        try {
            FileOutputStream fos = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            fos.flush();
            fos.close();
            // This absolute path is the value meant for the EXTRA_DRAWING_CACHE intent extra; null
            // is returned instead if writing fails.
            return imagePath.getPath();
        } catch (IOException e) {
            Logger.e("Exception caught", e);
            return null;
        }
    }
}
