/*
 * Checks ViewPort's image handling end to end. It writes a 600×300 blue PNG to the cache folder,
 * loads it into a 300×300 view, and pans it with one finger and then two by feeding MotionEvents
 * straight to onTouch. After each gesture it reads the ImageView matrix's horizontal translation
 * to measure the shift. It then renders both output sizes and checks their dimensions, the blue
 * centre and a transparent corner.
 */
package com.welratix.wear.ui.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewPortTest {

    /**
     * Copies the image view's 3×3 matrix into a nine-element array so MTRANS_X can be read as the
     * horizontal offset.
     */
    private static float[] values(ImageView view) {
        float[] v = new float[9];
        view.getImageMatrix().getValues(v);
        return v;
    }

    private static MotionEvent touch(long down, int action, float x, float y) {
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    /**
     * Builds an event with pointer ids 0 and 1 at x0 and x1 on a shared y; for example, 150 and
     * 250 give a midpoint of 200.
     */
    private static MotionEvent twoFingers(long down, int action, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // After the pointer arrays come meta state 0, button state 0, x and y precision 1, device
        // 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pannedImageIsCroppedToACircleAtBothOutputSizes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(activity.getCacheDir(), "photo.png");
        Bitmap photo = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ViewPort viewPort = new ViewPort(activity, null);
        activity.setContentView(viewPort);
        // Measuring and laying out by hand gives the view its 300×300 size before the image is
        // set.
        viewPort.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        viewPort.layout(0, 0, 300, 300);
        viewPort.setImageUri(Uri.fromFile(file));
        // Polls up to 100 times, sleeping 20 ms and idling the looper each time, so the image has
        // about two seconds to appear.
        for (int i = 0; i < 100 && !viewPort.hasImage(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(viewPort.hasImage());
        ImageView image = (ImageView) viewPort.getChildAt(0);
        float startX = values(image)[Matrix.MTRANS_X];
        assertTrue(startX < -100f); // the wide photo is centred, overflowing both sides

        long down = SystemClock.uptimeMillis();
        // Down at x=100, then moves to 110 and 150; the expected shift is 150 − 110 = 40, not 50.
        viewPort.onTouch(viewPort, touch(down, MotionEvent.ACTION_DOWN, 100, 100));
        viewPort.onTouch(viewPort, touch(down, MotionEvent.ACTION_MOVE, 110, 100));
        viewPort.onTouch(viewPort, touch(down, MotionEvent.ACTION_MOVE, 150, 100));
        assertEquals(startX + 40f, values(image)[Matrix.MTRANS_X], 0.5f); // the first move only marks the start
        // A second finger moves the focus by 50 px without moving the image; then both move 10 px.
        int pointer1Down = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        viewPort.onTouch(viewPort, twoFingers(down, pointer1Down, 150, 250, 100));
        viewPort.onTouch(viewPort, twoFingers(down, MotionEvent.ACTION_MOVE, 150, 250, 100));
        // The pointer-down and the first two-finger move put the focus at 200, a 50 px jump from
        // the lone finger's 150 that the image ignores; the move to 160/260 puts the focus at 210,
        // adding 10 to the earlier 40 for startX + 50.
        viewPort.onTouch(viewPort, twoFingers(down, MotionEvent.ACTION_MOVE, 160, 260, 100));
        assertEquals(startX + 50f, values(image)[Matrix.MTRANS_X], 0.5f);
        int pointer1Up = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        viewPort.onTouch(viewPort, twoFingers(down, pointer1Up, 160, 260, 100));
        viewPort.onTouch(viewPort, touch(down, MotionEvent.ACTION_UP, 160, 100));
        // Idles one second of main-looper time so work posted after the lift has run before
        // rendering.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        // render(true) gives a 400×400 bitmap and render(false) one 150 wide; the centre pixel is
        // the photo's blue, and the corner at (5,5) is fully transparent, outside the circle.
        Bitmap full = viewPort.render(true);
        Bitmap thumb = viewPort.render(false);
        assertEquals(400, full.getWidth());
        assertEquals(400, full.getHeight());
        assertEquals(150, thumb.getWidth());
        assertEquals(Color.BLUE, full.getPixel(200, 200));
        assertEquals(0, Color.alpha(full.getPixel(5, 5)));
    }
}
