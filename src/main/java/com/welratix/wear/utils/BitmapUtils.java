/*
 * Bitmap helpers: scaling to a square, circular cropping, a black silhouette by luminance, and
 * layering BaseUtilBitmap entries onto one canvas. The layering methods build a ColorMatrix per
 * layer from saturation, then hue, then brightness, and draw each layer at its position.
 * CombineBitmapsAsync runs the same layering on the AsyncTask background thread and hands the
 * result to an OnBitmapMergeCompleted listener on the main thread.
 */
package com.welratix.wear.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;

public class BitmapUtils {

    /**
     * Both sides become size, so a non-square source is stretched; bilinear filtering is on.
     */
    public static Bitmap createScaledBitmap(Bitmap bitmap, int size) {
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    public static Bitmap cropBitmapCircle(Bitmap origBitmap) {
        Bitmap output = Bitmap.createBitmap(origBitmap.getWidth(), origBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, origBitmap.getWidth(), origBitmap.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Center and radius use integer division, and the radius comes from the width only, so on
        // a 200x100 bitmap the circle is centered at (100,50) with radius 100 and covers the full
        // height.
        canvas.drawCircle(origBitmap.getWidth() / 2, origBitmap.getHeight() / 2, origBitmap.getWidth() / 2, paint);

        // SRC_IN keeps source pixels only where the circle was painted, so the gray color never
        // shows and the output stays transparent outside the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(origBitmap, rect, rect, paint);
        return output;
    }

    public static class CombineBitmapsAsync extends AsyncTask<BaseUtilBitmap, Integer, Bitmap> {

        private OnBitmapMergeCompleted listener = null;

        public CombineBitmapsAsync(OnBitmapMergeCompleted listener) {
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(BaseUtilBitmap... params) {
            return combineBitmapsSync(params);
        }

        /**
         * AsyncTask runs this on the main thread, so the listener may touch views.
         */
        @Override
        protected void onPostExecute(Bitmap finalBitmap) {
            listener.bitmapMergeCompleted(finalBitmap);
        }
    }

    //Like combineBitmapsSync(), but every layer is drawn with a fresh Paint,
    //so a color filter of one layer does not carry over to later layers
    public static Bitmap combineBitmapsSyncRefreshingPaint(BaseUtilBitmap[] target) {
        // The first entry sets the output size and must be non-null; later null entries are
        // skipped, and layers are drawn in array order, so later ones sit on top.
        Bitmap newBitmap = Bitmap.createBitmap(target[0].image.getWidth(), target[0].image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint;

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (int i = 0; i < target.length; i++) {
            if (target[i] != null) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                int hue = target[i].hue;
                int saturation = target[i].saturation;
                int brightness = target[i].brightness;
                if ((hue != 0) || (saturation != 0) || (brightness != 0)) {
                    ColorMatrix saturationMatrix = new ColorMatrix();
                    // setSaturation overwrites the whole matrix, so it must run before hue and
                    // brightness, which are postConcat onto it.
                    if (saturation != 0) {
                        // The UI range maps onto the ColorMatrix scale by adding 100: saturation
                        // -100 gives 0 (grayscale), 50 gives 1.5.
                        int satVal = saturation + 100;
                        saturationMatrix.setSaturation(satVal / 100.0f);
                    }
                    if (hue != 0) {
                        adjustHue(saturationMatrix, hue);
                    }
                    if (brightness != 0) {
                        adjustBrightness(saturationMatrix, brightness);
                    }
                    ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(saturationMatrix);
                    paint.setColorFilter(colorFilter);
                }

                float locX = target[i].locX;
                float locY = target[i].locY;

                if (target[i].locationIsCenter) {
                    // Integer division on the size: a 101-pixel-wide layer centered at x 50 is
                    // drawn from x 0.
                    locX -= target[i].image.getWidth() / 2;
                    locY -= target[i].image.getHeight() / 2;
                }
                canvas.drawBitmap(target[i].image, locX, locY, paint);
            }
        }
        return newBitmap;
    }

    //Draws all layers onto a bitmap sized like the first layer. One Paint is shared,
    //so a color filter set for a layer also applies to later layers that set none
    public static Bitmap combineBitmapsSync(BaseUtilBitmap[] target) {
        Bitmap newBitmap = Bitmap.createBitmap(target[0].image.getWidth(), target[0].image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (int i = 0; i < target.length; i++) {
            if (target[i] != null) {
                int hue = target[i].hue;
                int saturation = target[i].saturation;
                int brightness = target[i].brightness;
                if ((hue != 0) || (saturation != 0) || (brightness != 0)) {
                    ColorMatrix saturationMatrix = new ColorMatrix();
                    if (saturation != 0) {
                        int satVal = saturation + 100;
                        saturationMatrix.setSaturation(satVal / 100.0f);
                    }
                    if (hue != 0) {
                        adjustHue(saturationMatrix, hue);
                    }
                    if (brightness != 0) {
                        adjustBrightness(saturationMatrix, brightness);
                    }
                    ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(saturationMatrix);
                    paint.setColorFilter(colorFilter);
                }

                float locX = target[i].locX;
                float locY = target[i].locY;

                if (target[i].locationIsCenter) {
                    locX -= target[i].image.getWidth() / 2;
                    locY -= target[i].image.getHeight() / 2;
                }
                canvas.drawBitmap(target[i].image, locX, locY, paint);
            }
        }
        return newBitmap;
    }

    public interface OnBitmapMergeCompleted {
        void bitmapMergeCompleted(Bitmap finalBitmap);
    }

    public static Bitmap createBlackAndWhite(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        int R, G, B;
        int pixel;
        // Both arrays hold width*height ints; destPixels starts all zero, which is fully
        // transparent, so only pixels set in the loop appear.
        int[] srcPixels = new int[width * height];
        int[] destPixels = new int[width * height];
        // get pixel color
        src.getPixels(srcPixels, 0, width, 0, 0, width, height);
        int p = 0;

        for (int i = 0; i < (width * height); i++) {
            // get pixel color
            pixel = srcPixels[i];
            // Alpha is ignored. The weights below are Rec. 709 luma coefficients with each channel
            // scaled to 0..1: a gray pixel of 40,40,40 gives about 0.157, above 0.1, so it turns
            // black, while 0,0,0 stays transparent.
            R = (pixel >> 16) & 0xFF;
            G = (pixel >> 8) & 0xFF;
            B = pixel & 0xFF;

            // bright pixels turn black, the others stay transparent
            if (R * 0.2126f / 255.0f + G * 0.7152f / 255.0f + B * 0.0722f / 255.0f > 0.1) {
                destPixels[p] = Color.BLACK;
            }
            // p always equals i; it indexes the output in step with the source.
            p++;
        }
        // output image
        bmpGrayscale.setPixels(destPixels, 0, width, 0, 0, width, height);
        return bmpGrayscale;
    }

    private static void adjustHue(ColorMatrix cm, float value) {
        // The angle is bounded through MathUtils.clamp with 180 before it is converted from
        // degrees.
        value = MathUtils.clamp(value, 180f);

        if (Float.compare(value, 0.0f) == 0) return;

        // Degrees to radians: a hue of 90 gives PI/2, so cos is 0 and sin is 1.
        float valM = value / 180f * (float) Math.PI;

        double cosVal = Math.cos(valM);
        float cosValue = (float) cosVal;
        float sinValue = (float) Math.sin(valM);
        float lumR = 0.213f;
        float lumG = 0.715f;
        float lumB = 0.072f;
        // Hue rotation about the gray axis built from luminance weights 0.213, 0.715 and 0.072. At
        // angle 0, cos 1 and sin 0 reduce the color rows to the identity; for example, the first
        // entry becomes lumR + (1 - lumR) = 1. The alpha row is unchanged.
        float[] mat = new float[]{
                lumR + cosValue * (1 - lumR) + sinValue * (-lumR), lumG + cosValue * (-lumG) + sinValue * (-lumG), lumB + cosValue * (-lumB) + sinValue * (1 - lumB), 0, 0,
                lumR + cosValue * (-lumR) + sinValue * (0.143f), lumG + cosValue * (1 - lumG) + sinValue * (0.140f), lumB + cosValue * (-lumB) + sinValue * (-0.283f), 0, 0,
                lumR + cosValue * (-lumR) + sinValue * (-(1 - lumR)), lumG + cosValue * (-lumG) + sinValue * (lumG), lumB + cosValue * (1 - lumB) + sinValue * (lumB), 0, 0,
                0f, 0f, 0f, 1f, 0f,
                0f, 0f, 0f, 0f, 1f
        };
        ColorMatrix newMat = new ColorMatrix(mat);
        // postConcat applies this rotation after whatever the matrix already holds, so a
        // saturation set earlier acts first.
        cm.postConcat(newMat);
    }

    /**
     * adjustBrightness sets the brightness of a color  matrix
     *
     * @param cm    ColorMatrix
     * @param value float brightness between -100 to 100
     */
    private static void adjustBrightness(ColorMatrix cm, float value) {
        value = MathUtils.clamp(value, 100);

        if (Float.compare(value, 0.0f) == 0) return;

        // Adds value to the R, G and B offsets on the 0..255 scale, so brightness 20 lifts a
        // channel of 100 to 120; results past 255 saturate.
        float[] mat = new float[]{
                1, 0, 0, 0, value,
                0, 1, 0, 0, value,
                0, 0, 1, 0, value,
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1
        };

        ColorMatrix newMat = new ColorMatrix(mat);
        cm.postConcat(newMat);
    }
}
