/*
 * Loads, downscales, draws and saves bitmaps. Streams are opened from one of three sources: an app
 * asset URI, a content: or file: URI resolved through the ContentResolver, or a plain filesystem
 * path. Downscaling makes two passes over the same source. getBitmapOptions decodes only the
 * bounds to read the size, findSampleSize picks a power-of-two factor from it, and a second stream
 * decodes the pixels with that factor. Bitmaps are saved as PNGs in the app's private files
 * directory, where the blank image's URI is also resolved. Stream, decode and save failures are
 * logged through Logger and returned as null or false.
 */
package com.welratix.wear.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * Every occurrence of this prefix is removed, leaving a path relative to the assets folder.
     */
    private static final String URI_ASSETS_PREFIX = "file:///android_asset/";

    private static final String URI_CONTENT_PREFIX = "content:";
    private static final String URI_FILE_PREFIX = "file:";

    /**
     * Shared by saveBlankBitmapToLocalFolder and getBlankBitmapUri, so both point at the same file
     * in the files directory.
     */
    private static final String BLANK_FILENAME = "blank400x400.png";

    public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    public static InputStream openImageStream(Context ctx, String uri) {
        if (ctx == null) {
            return null;
        }
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        try {
            if (uri.startsWith(URI_ASSETS_PREFIX)) {
                String filepath = uri.replace(URI_ASSETS_PREFIX, "");
                return ctx.getAssets().open(filepath);
            }
            if (uri.startsWith(URI_CONTENT_PREFIX) || uri.startsWith(URI_FILE_PREFIX)) {
                return ctx.getContentResolver().openInputStream(Uri.parse(uri));
            }
            // Anything without a recognised prefix is treated as a raw filesystem path.
            return new FileInputStream(new File(uri));
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
            return null;
        }
    }

    /**
     * A bounds-only decode: outWidth and outHeight are filled and no pixel memory is allocated. If
     * the context or URI is null, or the stream can't be opened, fresh options are returned whose
     * out fields were never filled.
     */
    public static BitmapFactory.Options getBitmapOptions(Context ctx, Uri inputUri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (ctx != null && inputUri != null) {
            InputStream inputStream = openImageStream(ctx, inputUri.toString());
            if (inputStream == null) {
                return options;
            }
            final BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            // With inJustDecodeBounds set, decodeStream returns no bitmap and only writes the out
            // fields.
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Config.ARGB_8888;
            BitmapFactory.decodeStream(bufferedInputStream, null, options);
            try {
                inputStream.close();
                bufferedInputStream.close();
            } catch (IOException e) {
                Logger.v(e.getMessage(), e);
            }
        }
        return options;
    }

    /**
     * Doubles the factor while both scaled sides still exceed their limits, and stops as soon as
     * either side fits. For 4000x3000 with a 400x400 limit: 1, 2 (2000x1500), 4 (1000x750), then 8
     * (500x375), where 375 fits. The other side, 500, can still exceed its limit. Zero dimensions
     * from a failed bounds pass give 1.
     */
    public static int findSampleSize(int outWidth, int outHeight, int maxWidth, int maxHeight) {
        int power = 1;
        while (outWidth / power > maxWidth
                && outHeight / power > maxHeight) {
            power *= 2;
        }
        return power;
    }

    /**
     * The bounds pass consumes its own stream, so the pixels are decoded from a second, freshly
     * opened stream. Returns null if the URI is null, if decoding fails, or on an IOException
     * while closing.
     */
    public static Bitmap downscaleImageWithoutEXIF(Context ctx, Uri inputUri, boolean shouldBeResized, int maxWidth, int maxHeight) {
        InputStream inputStream;
        BitmapFactory.Options options = getBitmapOptions(ctx, inputUri);
        if (shouldBeResized) {
            options.inSampleSize = findSampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
        } else {
            // A sample size of 1 decodes at full resolution.
            options.inSampleSize = 1;
        }
        // Disables density scaling, so the output size depends only on inSampleSize.
        options.inScaled = false;

        if (inputUri == null) {
            return null;
        }

        inputStream = openImageStream(ctx, inputUri.toString());
        final BufferedInputStream is = new BufferedInputStream(inputStream);

        // getBitmapOptions left this true; without resetting it, decodeStream would return no
        // bitmap.
        options.inJustDecodeBounds = false;
        Bitmap bm;
        try {
            bm = BitmapFactory.decodeStream(is, null, options);
            is.close();
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            Logger.e(e.getMessage(), e);
            return null;
        }

        if (bm == null) {
            return null;
        }
        return bm;
    }

    /**
     * Writes to the fixed blank filename, replacing any earlier blank image.
     */
    public static Uri saveBlankBitmapToLocalFolder(Context ctx, Bitmap bitmap) {
        return saveBitmapToLocalFolder(ctx, bitmap, BLANK_FILENAME);
    }

    /**
     * Builds the URI without checking that the file exists; it matches the location used by
     * saveBlankBitmapToLocalFolder.
     */
    public static Uri getBlankBitmapUri(Context ctx) {
        final File filesDir = ctx.getFilesDir();
        return Uri.fromFile(new File(filesDir, BLANK_FILENAME));
    }

    public static Uri saveBitmapToLocalFolder(Context ctx, Bitmap bm, String file_name) {
        if (ctx != null && bm != null) {
            if (TextUtils.isEmpty(file_name)) {
                file_name = System.currentTimeMillis() + ".png";
            }
            Uri output = Uri.fromFile(new File(ctx.getFilesDir(), file_name));
            File file = new File(ctx.getFilesDir(), file_name);
            if (savePng(bm, file)) {
                return output;
            }
        }
        return null;
    }

    /**
     * A BitmapDrawable with a bitmap returns that bitmap directly. Any other drawable is rendered
     * into a new ARGB_8888 bitmap at its intrinsic size, or at 1x1 when it reports no positive
     * size, as a plain colour drawable does.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Stretches the drawable over the whole bitmap. This also changes the drawable's own
        // bounds.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Draws a black filled circle spanning the square on a transparent background, with three
     * white dots on the horizontal centre line a quarter-radius apart. For canvasSize 400: radius
     * 200, the dots sit at x = 150, 200 and 250, y = 200, each with radius 14.
     */
    public static Bitmap getLoaderBitmap(int canvasSize) {
        Config conf = Config.ARGB_8888;
        Bitmap bmp = Bitmap.createBitmap(canvasSize, canvasSize, conf);
        Canvas canvas = new Canvas(bmp);
        float radius = canvas.getWidth() / 2;
        float distance = radius / 4;

        canvas.drawColor(Color.TRANSPARENT);

        Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setColor(Color.BLACK);
        canvas.drawCircle(radius, radius, radius, backPaint);

        // three white dots centred horizontally
        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.WHITE);
        // Dot size scales as 14 px per 400 px and is truncated to a whole number; at 100 px it is
        // 3.5, truncated to 3.
        final float pointRadius = (int) (canvasSize * 14.0f / 400.0f);
        canvas.drawCircle(radius - distance, radius, pointRadius, circlePaint);
        canvas.drawCircle(radius, radius, pointRadius, circlePaint);
        canvas.drawCircle(radius + distance, radius, pointRadius, circlePaint);
        return bmp;
    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect. Returns what compress reports;
     * an IOException from opening or closing the file is logged and gives false.
     */
    public static boolean savePng(Bitmap bitmap, File output) {
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(output);
            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            return saved;
        } catch (IOException e) {
            Logger.e(e.getMessage(), e);
            return false;
        }
    }

    /**
     * The whole encoded image is held in memory. Quality runs from 0 to 100, as Bitmap.compress
     * accepts.
     */
    public static byte[] convertToJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return baos.toByteArray();
    }

    private ImageUtils() {

    }

}
