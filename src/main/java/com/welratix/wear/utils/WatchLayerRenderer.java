/*
 * Builds a still image of a configured watch face by stacking bitmap layers on one canvas, then
 * delivers it through a callback. The public render methods first set shared instance fields:
 * context, a fresh or given watch model, its configuration, the type, the desired size and the
 * custom-background inputs. They then queue a task on a background thread. That task picks a
 * background through getBackgroundBitmap and draws metal parts (index, date, counters, hands, date
 * text), then lumi parts, then highlights, so each layer paints over the one before. It optionally
 * rescales with bitmapResizer and posts the result to the main thread through finish. Every render
 * call on one instance writes the same fields, so a queued task reads whatever values were set
 * last.
 */
package com.welratix.wear.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.welratix.wear.R;
import com.welratix.wear.configurator.ConfigWatchFactory;
import com.welratix.wear.configurator.model.Chrono1CounterWatch;
import com.welratix.wear.configurator.model.Chrono2CounterWatch;
import com.welratix.wear.configurator.model.Chrono3CounterWatch;
import com.welratix.wear.configurator.model.ComplicationsWatch;
import com.welratix.wear.configurator.model.GMTWatch;
import com.welratix.wear.configurator.model.Heuer01Watch;
import com.welratix.wear.configurator.model.ThreeHandWatch;
import com.welratix.wear.configurator.model.Watch;
import com.welratix.wear.constants.FancyTimeFormat;
import com.welratix.wear.constants.WatchType;
import com.welratix.wear.services.authentication.AuthenticationManager;
import com.welratix.wear.utils.wearable.BespokeSyncUtil;

/**
 * All the layer rendering of a watch is done with this workflow (each layer has its own making method - see below):
 * - Draw the background
 * - Draw the metal layers. These include the index - in the most simple case - and the hands of the watch.
 * - Draw the lumi layers.
 * - Finally draw the highlights.
 */
public class WatchLayerRenderer {
    /**
     * When non-null, getBackgroundBitmap takes the model's configurator custom background
     * directly, and renderWatch accepts it in place of an asset when copying a caller's custom
     * background.
     */
    private Bitmap mBackgroundBitmap;

    /**
     * Custom background URL copied from the caller's watch; getBackgroundBitmap writes it back
     * after temporarily pointing the URL at a blank image or a saved asset file.
     */
    private String mOriginalBackgroundUrl;

    /**
     * Shared paint with bitmap filtering, used by every placement helper so shifted and rotated
     * bitmaps are drawn smoothed.
     */
    private Paint mPaint;

    /**
     * Selects the model-specific branch in each drawing method; it defaults to three-hand and is
     * replaced by each render call.
     */
    private WatchType mType;
    /**
     * Target edge in pixels for the final resize; zero or less skips resizing, and the size-taking
     * overloads only overwrite it when given a positive value, so an earlier size persists
     * otherwise.
     */
    private int mDesiredSize;
    private Watch mWatch;

    private Context mContext;
    private boolean mDrawBlank = false; // Set by renderBlank, reset once the background has been drawn.
    private GoogleApiClient mApiClient;
    /**
     * Wearable asset holding a custom background; getBackgroundBitmap fetches it only when
     * mApiClient is also set.
     */
    private Asset mCustomBGAsset;
    /**
     * Configuration array for the current model; getHighlightsBitmaps reads entry 3 as the hue
     * input for the GMT complication.
     */
    private int[] mConfig;

    /**
     * Unlike renderWatch, draws the caller's own watch object rather than a freshly built model,
     * and forces the complications type; mConfig and the custom-background asset keep whatever an
     * earlier call left.
     */
    public void renderComplicationWatch(Context context, Watch watch, GoogleApiClient apiClient, int size, final WatchGeneratorInterface wgi) {
        if (null == context) {
            return;
        }
        mType = WatchType.COMPLICATIONS;
        // A non-positive size leaves the previously stored size in place.
        if (size > 0) {
            mDesiredSize = size;
        }

        mWatch = watch;
        mContext = context;
        mApiClient = apiClient;

        // All decoding and drawing happen on the task thread; the callback still arrives on the
        // main thread through finish.
        RunOn.taskThread(() -> {
            // The returned bitmap is drawn into directly, so every later layer lands on the
            // background itself.
            Bitmap bkBitmap = getBackgroundBitmap();

            if (null == bkBitmap) {
                finish(wgi, null);
                return;
            }

            Canvas c = new Canvas(bkBitmap);

            // This overload includes the index lumi and uses the non-V1 dimension resources.
            getMetalBitmaps(c);
            getLumiBitmaps(c, false);
            getHighlightsBitmaps(c, false);

            Bitmap b = bkBitmap;

            int desSize = mDesiredSize;
            if (desSize > 0) {
                // Scale is relative to a 400-pixel reference: a desired size of 200 gives 0.5, so
                // a 400-pixel background becomes 200 and a 454-pixel one becomes 227.
                float scale = desSize / 400f;
                b = bitmapResizer(bkBitmap, (int) (bkBitmap.getWidth() * scale), (int) (bkBitmap.getHeight() * scale));
            }
            finish(wgi, b);

        });

    }

    /**
     * Renders the full watch built from the given configuration.
     *
     * @param contextContext
     * @param config
     * @param baseLabel
     * @param customBGAsset
     * @param watch: watch whose custom background is reused, may be null
     * @param apiClient
     * @param wgi
     */
    public void renderWatch(Context contextContext, final int[] config, String baseLabel, Asset customBGAsset, Watch watch, GoogleApiClient apiClient, final WatchGeneratorInterface wgi) {
        if (null == contextContext) {
            return;
        }

        // A fresh model is built from the label; the caller's watch contributes only its
        // custom-background settings.
        mWatch = ConfigWatchFactory.getWatch(contextContext, baseLabel);
        mContext = contextContext;
        mConfig = config;
        mCustomBGAsset = customBGAsset;
        mApiClient = apiClient;

        // The custom background is copied only when the caller's watch has it active and there is
        // an asset or cached bitmap to draw it from; otherwise the fresh model keeps its own
        // background settings.
        if (watch != null && watch.getUserData().isCustomBackgroundActive() && (null != mCustomBGAsset || null != mBackgroundBitmap)) {
            mWatch.getUserData().setCustomBackgroundActive(watch.getUserData().isCustomBackgroundActive());
            mWatch.getUserData().setCustomBackgroundUrl(watch.getUserData().getCustomBackgroundUrl());
            mOriginalBackgroundUrl = mWatch.getUserData().getCustomBackgroundUrl();
        }

        mType = WatchType.getTypeFromWatch(mWatch);
        // The configuration must be applied before the device override and the drawing, because
        // the layer getters return parts for the configured options.
        getWatch().setConfiguration(config);

        // The device is looked up on the calling thread. On V1 devices the model is reloaded with
        // device values, and the V1 flag later picks the alternative position resources.
        final TagWatchUtils watchDevice = AuthenticationManager.getInstance(mContext).selectedDevice().getWatchDevice();
        if (watchDevice.isWatchV1()) {
            reInitAssets(watchDevice);
        }

        RunOn.taskThread(() -> {
            Bitmap bkBitmap;
            // Heuer01 always uses its studio background and clears the blank flag, so renderBlank
            // does not blank a Heuer01 watch.
            if (isHeuer01()) {
                mDrawBlank = false;
                bkBitmap = ((Heuer01Watch) getWatch()).getStudioBackgroundActiveBitmap();
            } else {
                bkBitmap = getBackgroundBitmap();
            }

            if (null == bkBitmap) {
                finish(wgi, null);
                return;
            }

            Canvas c = new Canvas(bkBitmap);
            // The index lumi is drawn inside the metal pass, between the index metal and the
            // hands.
            getMetalBitmaps(c, true, watchDevice.isWatchV1());
            getLumiBitmaps(c, watchDevice.isWatchV1());
            getHighlightsBitmaps(c, watchDevice.isWatchV1());

            Bitmap b = bkBitmap;
            int desSize = mDesiredSize;
            if (desSize > 0) {
                // The result is forced square at the desired size whatever the background's
                // aspect.
                b = bitmapResizer(bkBitmap, desSize, desSize);
            }
            finish(wgi, b);

        });
    }

    /**
     * Stretches bm into a new ARGB_8888 bitmap of the given size, scaling each axis independently.
     * The matrix scales about the destination centre, and bm is drawn centred on that same point.
     * For 400x400 into 200x200, the scale is 0.5 about (100,100), bm spans (-100,-100) to
     * (300,300), and the matrix maps that span onto (0,0)-(200,200). The source bitmap is left
     * untouched. A zero or negative target size makes createBitmap throw.
     */
    public static Bitmap bitmapResizer(Bitmap bm, int newWidth, int newHeight) {


        Bitmap dstBmp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        float scaleWidth = ((float) newWidth) / bm.getWidth();
        float scaleHeight = ((float) newHeight) / bm.getHeight();

        float px = newWidth / 2f;
        float py = newHeight / 2f;
        Matrix mat = new Matrix();
        mat.setScale(scaleWidth, scaleHeight, px, py);

        Canvas canvas = new Canvas(dstBmp);
        canvas.setMatrix(mat);
        canvas.drawBitmap(
                bm,
                px - (bm.getWidth() / 2f),
                py - (bm.getHeight() / 2f),
                new Paint(Paint.FILTER_BITMAP_FLAG)
        );

        return dstBmp;
    }

    /**
     * Renders the full watch, resized to the given size.
     *
     * @param contextContext
     * @param config
     * @param baseLabel
     * @param customBGAsset
     * @param watch
     * @param apiClient
     * @param size: ignored if not positive
     * @param wgi
     */
    public void renderWatch(Context contextContext, int[] config, String baseLabel, Asset customBGAsset, final Watch watch, GoogleApiClient apiClient, int size, WatchGeneratorInterface wgi) {
        // The size is stored before delegating because the delegate's task reads the field only
        // when it runs.
        if (size > 0) {
            mDesiredSize = size;
        }
        renderWatch(contextContext, config, baseLabel, customBGAsset, watch, apiClient, wgi);
    }

    /**
     * Renders the watch over a blank background.
     *
     * @param contextContext
     * @param config
     * @param baseLabel
     * @param size
     * @param wgi
     */
    public void renderBlank(Context contextContext, int[] config, String baseLabel, int size, WatchGeneratorInterface wgi) {
        // The flag is consumed and reset by getBackgroundBitmap. The null asset, watch and client
        // passed on mean no custom background is copied in.
        mDrawBlank = true;

        if (size > 0) {
            mDesiredSize = size;
        }
        renderWatch(contextContext, config, baseLabel, null, null, null, wgi);
    }

    /**
     * Renders a single layer of the watch.
     *
     * @param context
     * @param watch
     * @param level:  which level you want to generate for
     *                0 : background
     *                1 : metal
     *                2 : lumi
     *                3 : highlights
     *                4 : date wheel (Heuer01)
     *                6 : ambient lumi
     * @param size:   -1 for no resize
     * @param lard:   listener
     */
    public void renderWatchLevel(final Context context, final Watch watch, final int level, int size, final WatchGeneratorInterface lard) {
        if (null == context) {
            return;
        }

        mContext = context;

        // A fresh model is built from the caller's model class name, so drawing and recycling
        // never touch the caller's watch bitmaps.
        mWatch = ConfigWatchFactory.getWatch(context, watch.getWatchType().getModelClassName());

        // Takes the caller's configuration, initialising it there if it has none yet.
        mConfig = watch.getOrInitConfiguration();
        // Stored even when negative, so -1 disables the final resize.
        mDesiredSize = size;
        // Asset and client are cleared so a level 0 background never triggers a Wearable fetch.
        mCustomBGAsset = null;
        mApiClient = null;

        if (watch.getUserData().isCustomBackgroundActive()) {
            mWatch.getUserData().setCustomBackgroundActive(watch.getUserData().isCustomBackgroundActive());
            mWatch.getUserData().setCustomBackgroundUrl(watch.getUserData().getCustomBackgroundUrl());
            mOriginalBackgroundUrl = mWatch.getUserData().getCustomBackgroundUrl();
        }

        mType = WatchType.getTypeFromWatch(mWatch);
        getWatch().setConfiguration(watch.getOrInitConfiguration());

        RunOn.taskThread(() -> {
            TagWatchUtils device = AuthenticationManager.getInstance(mContext).selectedDevice().getWatchDevice();
            boolean isV1 = device.isWatchV1();
            // Layers are drawn at the default companion width unless the device is V1, in which
            // case the device's own width is used.
            int watchSize = TagWatchUtils.getDefaultCompanion().getWidth();

            if (isV1) {
                watchSize = device.getWidth();
                reInitAssets(device);
            }

            // Example: desired size 200 and watchSize 400 give 0.5, so each square layer becomes
            // 200x200; a level 0 background is scaled by the same factor from its own size.
            float scale = mDesiredSize / (float) watchSize;

            Bitmap b = null;
            // Levels not listed, such as 5, and level 4 on a non-Heuer01 model leave b null, so
            // the listener receives null.
            switch (level) {
                case 4: {
                    if (isHeuer01()) {
                        b = Bitmap.createBitmap(watchSize, watchSize, Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(b);
                        getDateWheelBitmaps(c);
                    }
                    break;
                }
                case 3: {
                    b = Bitmap.createBitmap(watchSize, watchSize, Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(b);
                    getHighlightsBitmaps(c, isV1);
                    break;
                }
                case 2: {
                    b = Bitmap.createBitmap(watchSize, watchSize, Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(b);
                    // The index lumi is added here because getLumiBitmaps draws only flange and
                    // hand lumi.
                    getIndexLumiBitmap(c);
                    getLumiBitmaps(c, isV1);
                    break;
                }
                case 1: {
                    b = Bitmap.createBitmap(watchSize, watchSize, Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(b);
                    // The index lumi is excluded so it appears only in the level 2 layer.
                    getMetalBitmaps(c, false, isV1);

                    break;
                }
                case 6: {
                    b = Bitmap.createBitmap(watchSize, watchSize, Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(b);
                    getIndexLumiAmbientBitmap(c);
                    getLumiAmbientBitmaps(c, isV1);
                    break;
                }
                case 0: {
                    b = getBackgroundBitmap();
                    break;
                }
            }
            // With a non-positive desired size the layer is returned at watchSize unscaled.
            if (b != null && mDesiredSize > 0) {
                b = bitmapResizer(b, (int) (b.getWidth() * scale), (int) (b.getHeight() * scale));
            }
            finish(lard, b);
        });
    }

    /**
     * With no listener the bitmap is dropped. Otherwise delivery is posted to the main thread, so
     * callbacks may update views.
     */
    private void finish(final WatchGeneratorInterface wgi, final Bitmap b) {
        if (null == wgi) {
            return;
        }
        RunOn.mainThread(() -> wgi.onWatchGenerated(b));
    }

    private void reInitAssets(TagWatchUtils device) {
        // Reloads the model's values for the given device; the callers invoke this only for V1
        // devices.
        getWatch().overrideDeviceValues(mContext, device);
    }

    /**
     * Chooses the background in priority order: the configurator custom background when
     * mBackgroundBitmap is set; a blank or companion custom background; the active background when
     * a custom bitmap exists; otherwise the default configurator background. Returns null without
     * a context.
     */
    private Bitmap getBackgroundBitmap() {
        if (null == mContext) {
            return null;
        }
        Bitmap ret = null;

        if (mBackgroundBitmap != null) {
            ret = getWatch().getCustomBackgroundForConfigurator();
        } else if ((getWatch().getUserData().hasCustomBackgroundForCompanion() && getWatch().getUserData().isCustomBackgroundActive()) || mDrawBlank) {
            // this is a custom bg!
            if (mDrawBlank) {
                getWatch().getUserData().setCustomBackgroundUrl(ImageUtils.getBlankBitmapUri(mContext).toString().replaceFirst("file://", ""));
                ret = getWatch().getCustomBackgroundForConfigurator();
            } else if (mCustomBGAsset != null && mApiClient != null) {

                // The asset is fetched synchronously and saved locally. A failed save returns
                // null, which the render task turns into a null callback result.
                Bitmap bitmap = BespokeSyncUtil.getBitmapBlocking(mApiClient, mCustomBGAsset);

                Uri localUri = ImageUtils.saveBitmapToLocalFolder(mContext, bitmap, null);
                if (null == localUri) {
                    return null;
                }

                mWatch.getUserData().setCustomBackgroundUrl(localUri.toString().replaceFirst("file://", ""));
                ret = getWatch().getCustomBackgroundForConfigurator();
            } else {
                // Without both an asset and a client, whatever custom URL the model already holds
                // is used.
                ret = getWatch().getCustomBackgroundForConfigurator();
            }

            // restoring the original background url
            mDrawBlank = false;
            // Restores the caller's URL and clears the blank flag, so later renders on this
            // instance draw normally. If no custom background was copied in, the field's current
            // value is written back, null on a fresh instance.
            getWatch().getUserData().setCustomBackgroundUrl(mOriginalBackgroundUrl);

        } else if (getWatch().getUserData().getCustomBackgroundBitmap() != null) {
            // A custom bitmap that is not active for the companion still selects the model's
            // active background.
            ret = getWatch().getBackgroundActiveBitmap();
        } else {
            ret = getWatch().getBackgroundBitmapForConfigurator();
        }


        return ret;
    }

    /**
     * Receives the finished bitmap, or null when no background or layer could be produced; finish
     * always calls it on the main thread.
     */
    public interface WatchGeneratorInterface {
        void onWatchGenerated(Bitmap b);
    }

    public WatchLayerRenderer() {
        mDrawBlank = false;
        mBackgroundBitmap = null;
        mDesiredSize = -1;

        // By default, we use THS.
        mType = WatchType.THREE_HAND;
        // Filtering keeps rotated and translated hand bitmaps smooth when drawn.
        mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * Centres the hand bitmap on the canvas, lifts it by topMargin, rotates it about pPos given in
     * the bitmap's own coordinates, then recycles it. Example: canvas 400, bitmap 40x300 and
     * topMargin 10 translate to (180, 40). Unlike positionHandScaleAndSetImageBitmap, it requires
     * a non-null, unrecycled bitmap.
     */
    private void positionHand(Canvas c, Bitmap bitmap, float angle, PointF pPos, int topMargin) {
        c.save();
        float x = (float) c.getWidth() / 2f - (float) bitmap.getWidth() / 2f;
        float y = (float) c.getHeight() / 2f - (float) bitmap.getHeight() / 2f - topMargin;
        c.translate(x, y);

        c.rotate(angle, pPos.x, pPos.y);
        c.drawBitmap(bitmap, 0, 0, mPaint);
        c.restore();
        // Recycled after drawing, so the getters must supply a new bitmap for each draw.
        bitmap.recycle();
    }

    /**
     * Centres the bitmap on the canvas and recycles it; null or recycled bitmaps are skipped, so a
     * model without a given layer simply draws nothing.
     */
    private void scaleAndSetImageBitmap(Canvas c, Bitmap bitmap) {
        if (null != bitmap && !bitmap.isRecycled()) {
            c.save();
            float x = (float) c.getWidth() / 2f - (float) bitmap.getWidth() / 2f;
            float y = (float) c.getHeight() / 2f - (float) bitmap.getHeight() / 2f;
            c.translate(x, y);
            c.drawBitmap(bitmap, 0, 0, mPaint);
            c.restore();
            bitmap.recycle();
        }
    }

    /**
     * Same centring with an added shift, for example (0, 50) moves the bitmap 50 pixels below
     * centre.
     */
    private void scaleAndSetImageBitmapWithExtraOffset(Canvas c, Bitmap bitmap, PointF extraCoords) {
        if (null != bitmap && !bitmap.isRecycled()) {
            c.save();
            float x = (float) c.getWidth() / 2f - (float) bitmap.getWidth() / 2f + extraCoords.x;
            float y = (float) c.getHeight() / 2f - (float) bitmap.getHeight() / 2f + extraCoords.y;
            c.translate(x, y);
            c.drawBitmap(bitmap, 0, 0, mPaint);
            c.restore();
            bitmap.recycle();
        }
    }

    /**
     * Null-tolerant variant of positionHand, used for highlight bitmaps that a model may lack.
     */
    private void positionHandScaleAndSetImageBitmap(Canvas c, Bitmap bitmap, float angle, PointF pPos, int topMargin) {
        if (bitmap != null && !bitmap.isRecycled()) {
            c.save();
            float x = (float) c.getWidth() / 2f - (float) bitmap.getWidth() / 2f;
            float y = (float) c.getHeight() / 2f - (float) bitmap.getHeight() / 2f - topMargin;
            c.translate(x, y);
            c.rotate(angle, pPos.x, pPos.y);
            c.drawBitmap(bitmap, 0, 0, mPaint);
            c.restore();
            bitmap.recycle();
        }
    }

    /**
     * Draws today's date, and for three-hand also the day, placed from the canvas centre plus
     * per-type dimension offsets scaled by baseDim. Text is black when the model's date is white,
     * otherwise white.
     */
    private void drawText(Canvas c) {
        if (null == mContext) {
            return;
        }
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(mWatch.isDateWhite() ? Color.BLACK : Color.WHITE);

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(mContext.getResources().getDimension(R.dimen.wlr_date_size));
        // The typeface is loaded from assets on each call.
        textPaint.setTypeface(Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font_eurostar)));

        String dateS = FancyTimeFormat.getBasicDate();
        String dayS = FancyTimeFormat.getBasicDay();
        Rect dateR = new Rect();
        Rect dayR = new Rect();
        textPaint.getTextBounds(dateS, 0, dateS.length(), dateR);
        textPaint.getTextBounds(dayS, 0, dayS.length(), dayR);

        // Converts reference offsets to this canvas: a 400-pixel canvas over a 320-pixel default
        // width gives 1.25.
        float baseDim = ((float) c.getHeight()) / ((float) TagWatchUtils.getDefault().getWidth());

        if (isGMT()) {
            c.save();
            c.translate((float) c.getWidth() / 2f - (float) dateR.width() / 2f + (baseDim * mContext.getResources().getDimensionPixelSize(R.dimen.wlr_gmt_date_x_pos)), (float) c.getHeight() / 2f - (float) dateR.height() / 2f);
            // The baseline is placed at the text height, so the glyphs sit just below the
            // translated origin.
            c.drawText(dateS, 0, dateR.height(), textPaint);
            c.restore();
        } else if (isThreeHand()) {

            c.save();
            c.translate((float) c.getWidth() / 2f - (float) dateR.width() / 2f + (baseDim * mContext.getResources().getDimensionPixelSize(R.dimen.wlr_threehand_date_x_pos)), (float) c.getHeight() / 2f - (float) dateR.height() / 2f);
            c.drawText(dateS, 0, dateR.height(), textPaint);
            c.restore();

            c.save();
            c.translate((float) c.getWidth() / 2f - (float) dayR.width() / 2f + (baseDim * mContext.getResources().getDimensionPixelSize(R.dimen.wlr_threehand_day_x_pos)), (float) c.getHeight() / 2f - (float) dayR.height() / 2f);
            c.drawText(dayS, 0, dayR.height(), textPaint);
            c.restore();
        } else if (isComplications()) {

            // The dial count chooses a fixed position and rotation in reference pixels, later
            // multiplied by baseDim; other counts leave all three at 0. The theme colour replaces
            // the earlier date colour.
            int stretchMode = ((ComplicationsWatch) getWatch()).getNumDials();
            textPaint.setColor(((ComplicationsWatch) getWatch()).isLightTheme() ? Color.BLACK : Color.WHITE);

            int x, y, angle;
            x = y = angle = 0;

            Logger.d("Got num dials: " + stretchMode);
            switch (stretchMode) {
                case 1: {
                    angle = 0;
                    x = 64;
                    y = (int) (c.getHeight() / 2 - (dateR.height() / 2));
                    break;
                }
                case 3: {
                    angle = -45;
                    x = 282;
                    y = 292;
                    break;
                }
                case 2: {
                    angle = 0;
                    x = (int) (c.getWidth() / 2 - (dateR.width() / 2) - 2);
                    y = 316;
                    break;
                }
            }
            c.save();
            c.translate(x * baseDim, y * baseDim);
            c.rotate(angle);
            c.drawText(dateS, 0, dateR.height(), textPaint);
            c.restore();
        } else if (isChrono()) {
            c.save();
            c.translate((float) c.getWidth() / 2f - (float) dateR.width() / 2f + (baseDim * mContext.getResources().getDimensionPixelSize(R.dimen.wlr_chrono_date_x_pos)), (float) c.getHeight() / 2f - (float) dateR.height() / 2f);
            c.drawText(dateS, 0, dateR.height(), textPaint);
            c.restore();
        } else if (isChrono2Counter()) {
            c.save();
            c.translate((float) c.getWidth() / 2f - (float) dateR.width() / 2f + (baseDim * mContext.getResources().getDimensionPixelSize(R.dimen.wlr_chrono2_date_x_pos)), (float) c.getHeight() / 2f - (float) dateR.height() / 2f + (baseDim * mContext.getResources().getDimensionPixelSize(R.dimen.wlr_chrono2_date_y_pos)));
            c.drawText(dateS, 0, dateR.height(), textPaint);
            c.restore();
        } else if (isChrono1Counter()) {
            c.save();
            c.translate((float) c.getWidth() / 2f - (float) dateR.width() / 2f + (baseDim * mContext.getResources().getDimensionPixelSize(R.dimen.wlr_chrono1_date_x_pos)), (float) c.getHeight() / 2f - (float) dateR.height() / 2f);
            c.drawText(dateS, 0, dateR.height(), textPaint);
            c.restore();
        }
    }

    /**
     * Draws the metal layers, including the lumi index.
     *
     * @param c: param to be drawn onto.
     */
    private void getMetalBitmaps(Canvas c) {
        // Used by renderComplicationWatch: includes the index lumi and uses the non-V1 positions.
        getMetalBitmaps(c, true, false);
    }

    /**
     * Draws the metal layers.
     *
     * @param c
     * @param drawIndexLumi: if false, won't draw the lumi index
     * @param isV1
     */
    private void getMetalBitmaps(Canvas c, boolean drawIndexLumi, boolean isV1) {
        if (null == mContext) {
            return;
        }

        Resources r = mContext.getResources();

        // Lifts non-Heuer01 hands above the canvas centre by this many pixels.
        int handsOffset = r.getDimensionPixelSize(R.dimen.wlr_hands_top_margin);

        // Heuer01 draws its metal, optional index lumi, the sub-dial hand at 9 with its offset,
        // then hour and minute hands at fixed angles with device-specific pivots. It returns
        // early, so it skips the GC hint and the date text.
        if (isHeuer01()) {
            Heuer01Watch h01 = ((Heuer01Watch) getWatch());

            scaleAndSetImageBitmap(c, h01.getMetalBitmapForConfigurator());

            if (drawIndexLumi) {
                getIndexLumiBitmap(c);
            }

            Bitmap h01bitmap = h01.getHandAt9ForConfigurator();
            PointF h01coords = new PointF(
                    r.getDimensionPixelSize(
                            isV1 ? R.dimen.wlr_heuer01_hand_at9_x_pos_v1 : R.dimen.wlr_heuer01_hand_at9_x_pos),
                    r.getDimensionPixelSize(
                            isV1 ? R.dimen.wlr_heuer01_hand_at9_y_pos_v1 : R.dimen.wlr_heuer01_hand_at9_y_pos)
            );
            scaleAndSetImageBitmapWithExtraOffset(c, h01bitmap, h01coords);

            PointF hourHandPositionCoords = new PointF(
                    r.getDimensionPixelSize(
                            isV1 ? R.dimen.wlr_heuer01_hand_hour_x_pos_v1 : R.dimen.wlr_heuer01_hand_hour_x_pos),
                    r.getDimensionPixelSize(
                            isV1 ? R.dimen.wlr_heuer01_hand_hour_y_pos_v1 : R.dimen.wlr_heuer01_hand_hour_y_pos)
            );
            positionHand(c, h01.getHourHandMetalBitmap(), -60f, hourHandPositionCoords, 0);

            PointF minuteHandPositionCoords = new PointF(
                    r.getDimensionPixelSize(
                            isV1 ? R.dimen.wlr_heuer01_hand_minute_x_pos_v1 : R.dimen.wlr_heuer01_hand_minute_x_pos),
                    r.getDimensionPixelSize(
                            isV1 ? R.dimen.wlr_heuer01_hand_minute_y_pos_v1 : R.dimen.wlr_heuer01_hand_minute_y_pos)
            );
            positionHand(c, h01.getMinuteHandMetalBitmap(), 60f, minuteHandPositionCoords, 0);
            return;
        } else {
            // Index metal and date metal go first so counters and hands paint over them.
            scaleAndSetImageBitmap(c, getWatch().getIndexMetalBitmap());
            scaleAndSetImageBitmap(c, getWatch().getDateMetalBitmap());

            if (drawIndexLumi) {
                getIndexLumiBitmap(c);
            }
            // Each chronograph type draws its own counter set, offset from the centre by V1 or
            // standard dimensions.
            if (isChrono()) {
                scaleAndSetImageBitmapWithExtraOffset(c, ((Chrono3CounterWatch) getWatch()).getCounterTopdMetalBitmap(), new PointF(0, r.getDimensionPixelSize(isV1 ? R.dimen.wlr_chrono1_y_pos_v1 : R.dimen.wlr_chrono1_y_pos)));

                scaleAndSetImageBitmapWithExtraOffset(c, ((Chrono3CounterWatch) getWatch()).getCounterLeftMetalBitmap(), new PointF(r.getDimensionPixelSize(isV1 ? R.dimen.wlr_chrono2_x_pos_v1 : R.dimen.wlr_chrono2_x_pos), r.getDimensionPixelSize(isV1 ? R.dimen.wlr_chrono2_y_pos_v1 : R.dimen.wlr_chrono2_y_pos)));

                scaleAndSetImageBitmapWithExtraOffset(c, ((Chrono3CounterWatch) getWatch()).getCounterBottomdMetalBitmap(), new PointF(0, r.getDimensionPixelSize(isV1 ? R.dimen.wlr_chrono3_y_pos_v1 : R.dimen.wlr_chrono3_y_pos)));
            } else if (isChrono2Counter()) {
                scaleAndSetImageBitmapWithExtraOffset(c, ((Chrono2CounterWatch) getWatch()).getCounterLeftMetalBitmap(), new PointF(r.getDimensionPixelSize(isV1 ? R.dimen.wlr_chrono2_left_x_pos_v1 : R.dimen.wlr_chrono2_left_x_pos), r.getDimensionPixelSize(isV1 ? R.dimen.wlr_chrono2_left_y_pos_v1 : R.dimen.wlr_chrono2_left_y_pos)));

                scaleAndSetImageBitmapWithExtraOffset(c, ((Chrono2CounterWatch) getWatch()).getCounterRightdMetalBitmap(), new PointF(r.getDimensionPixelSize(isV1 ? R.dimen.wlr_chrono2_right_x_pos_v1 : R.dimen.wlr_chrono2_right_x_pos), r.getDimensionPixelSize(isV1 ? R.dimen.wlr_chrono2_right_y_pos_v1 : R.dimen.wlr_chrono2_right_y_pos)));
            } else if (isChrono1Counter()) {
                scaleAndSetImageBitmapWithExtraOffset(c, ((Chrono1CounterWatch) getWatch()).getCounterRightdMetalBitmap(), new PointF(r.getDimensionPixelSize(isV1 ? R.dimen.wlr_chrono1_right_x_pos_v1 : R.dimen.wlr_chrono1_right_x_pos), r.getDimensionPixelSize(isV1 ? R.dimen.wlr_chrono1_right_y_pos_v1 : R.dimen.wlr_chrono1_right_y_pos)));
            }

            PointF studioPivotH = getWatch().getStudioPivotPointHourHand();
            positionHand(c, getWatch().getHourHandMetalBitmap(), -60f, studioPivotH, handsOffset);

            PointF studioPivotM = getWatch().getStudioPivotPointMinuteHand();
            // The minute angle is 42.5 for chronograph and complications models and 60 otherwise.
            positionHand(c, getWatch().getMinuteHandMetalBitmap(), (isChrono() || isChrono1Counter() || isChrono2Counter() || isComplications()) ? 42.5f : 60f, studioPivotM, handsOffset);

            // CHRONO_1 gets its second hand at 221.5, CHRONO_2 gets none, and every other type
            // gets 222.5.
            if (isChrono1Counter()) {
                PointF pivotS = getWatch().getPivotPointSecondHand();

                positionHand(c, getWatch().getSecondHandMetalBitmap(), 221.5f, pivotS, handsOffset);
            } else if (!isChrono2Counter()) {
                PointF pivotS = getWatch().getPivotPointSecondHand();

                positionHand(c, getWatch().getSecondHandMetalBitmap(), 222.5f, pivotS, handsOffset);
            }

            if (isGMT()) {
                positionHand(c, ((GMTWatch) getWatch()).getGMTHandMetalBitmap(), 137f, ((GMTWatch) getWatch()).getPivotPointGMTHand(), handsOffset);
            }
        }

        // Hints the VM to reclaim memory after the many decoded and recycled bitmaps; the date
        // text is drawn last, so it lies over the hands.
        System.gc();
        if (!isHeuer01()) {
            drawText(c);
        }
    }

    /**
     * Casts to Heuer01Watch, so callers must check isHeuer01 first, as renderWatchLevel does.
     */
    private void getDateWheelBitmaps(Canvas c) {
        Bitmap b = ((Heuer01Watch) getWatch()).getDateWheelForConfigurator();

        scaleAndSetImageBitmap(c, b);
    }

    /**
     * Draws flange or GMT lumi first, then hour and minute hand lumi at the metal pass's angles
     * and pivots, so lumi lines up over the metal hands. The index lumi is not drawn here.
     */
    private void getLumiBitmaps(Canvas c, boolean isV1) {
        if (null == mContext) {
            return;
        }

        getIndexFlangeBitmaps(c);

        Resources r = mContext.getResources();
        if (isHeuer01()) {
            PointF h = new PointF(
                    r.getDimensionPixelSize(
                            isV1 ? R.dimen.wlr_heuer01_hand_hour_x_pos_v1 : R.dimen.wlr_heuer01_hand_hour_x_pos),
                    r.getDimensionPixelSize(
                            isV1 ? R.dimen.wlr_heuer01_hand_hour_y_pos_v1 : R.dimen.wlr_heuer01_hand_hour_y_pos)
            );
            positionHand(c, getWatch().getHourHandLumiBitmap(), -60f, h, 0);

            PointF m = new PointF(
                    r.getDimensionPixelSize(
                            isV1 ? R.dimen.wlr_heuer01_hand_minute_x_pos_v1 : R.dimen.wlr_heuer01_hand_minute_x_pos),
                    r.getDimensionPixelSize(
                            isV1 ? R.dimen.wlr_heuer01_hand_minute_y_pos_v1 : R.dimen.wlr_heuer01_hand_minute_y_pos)
            );
            positionHand(c, getWatch().getMinuteHandLumiBitmap(), 60f, m, 0);
        } else {
            int handsOffset = r.getDimensionPixelSize(R.dimen.wlr_hands_top_margin);

            positionHand(c, getWatch().getHourHandLumiBitmap(), -60f, getWatch().getStudioPivotPointHourHand(), handsOffset);

            positionHand(c, getWatch().getMinuteHandLumiBitmap(), (isChrono() || isChrono1Counter() || isChrono2Counter() || isComplications()) ? 42.5f : 60f, getWatch().getStudioPivotPointMinuteHand(), handsOffset);
        }

        System.gc();
    }

    /**
     * Only models outside the three chronograph types get an index lumi.
     */
    private void getIndexLumiBitmap(Canvas c) {
        if (!isChrono2Counter() && !isChrono1Counter()) {
            if (!isChrono()) {
                scaleAndSetImageBitmap(c, getWatch().getIndexLumiBitmap());
            }
        }
    }

    /**
     * CHRONO, THREE_HAND and CHRONO_1 draw a flange lumi, and GMT draws its GMT hand lumi at the
     * metal angle instead; other types draw nothing here.
     */
    private void getIndexFlangeBitmaps(Canvas c) {
        int handsOffset = mContext.getResources().getDimensionPixelSize(R.dimen.wlr_hands_top_margin);

        if (isChrono()) {
            scaleAndSetImageBitmap(c, ((Chrono3CounterWatch) getWatch()).getFlangeLumiBitmap());
        } else if (isThreeHand()) {
            scaleAndSetImageBitmap(c, ((ThreeHandWatch) getWatch()).getFlangeLumiBitmap());
        } else if (isChrono1Counter()) {
            scaleAndSetImageBitmap(c, ((Chrono1CounterWatch) getWatch()).getFlangeLumiBitmap());
        } else if (isGMT()) {
            float angleGMT = 137f;
            PointF GMTPivot = ((GMTWatch) getWatch()).getPivotPointGMTHand();

            positionHand(c, ((GMTWatch) getWatch()).getGMTHandLumiBitmap(), angleGMT, GMTPivot, handsOffset);
        }

        System.gc();
    }

    /**
     * Draws highlights for the watch
     *
     * @param c
     * @param isV1
     */
    private void getHighlightsBitmaps(Canvas c, boolean isV1) {
        // Non-chronograph models get an index highlight, then each type adds its own hand and
        // counter highlights at the same offsets and angles as its metal parts.
        if (null == mContext) {
            return;
        }
        Logger.d("getHighlightsBitmaps(heuer01: %s)", isHeuer01());
        int handsOffset = mContext.getResources().getDimensionPixelSize(R.dimen.wlr_hands_top_margin);

        if (!isChrono() && !isChrono2Counter() && !isChrono1Counter()) {
            scaleAndSetImageBitmap(c, getWatch().getIndexHighlightBitmap());
        }

        if (isGMT()) {
            float deg = 137f;
            PointF pivot = ((GMTWatch) getWatch()).getPivotPointGMTHand();
            positionHandScaleAndSetImageBitmap(c, ((GMTWatch) getWatch()).getGMTHandHighlightBitmap(), deg, pivot, handsOffset);

            // Tints the GMT time complication with the hue derived from configuration entry 3 at
            // font size 22, so mConfig needs at least four entries for GMT models.
            Bitmap gmtH = getGmtDigitalTimeComplicationBitmap(mContext.getResources(), getWatch().getHueRealValues(mConfig[3]), 22);

            float yOffset = mContext.getResources().getDimension(R.dimen.gmt_y_offset);
            scaleAndSetImageBitmapWithExtraOffset(c, gmtH, new PointF(0, yOffset));

        } else if (isThreeHand()) {
            float angle = 222.5f;
            positionHandScaleAndSetImageBitmap(c, getWatch().getSecondHandHighlightBitmap(), angle, getWatch().getPivotPointSecondHand(), handsOffset);
        } else if (isChrono()) {
            Bitmap tCounter = ((Chrono3CounterWatch) getWatch()).getCounterTopdHighlightBitmap();
            float yTopHand = mContext.getResources().getDimensionPixelSize(isV1 ? R.dimen.wlr_chrono1_y_pos_v1 : R.dimen.wlr_chrono1_y_pos);
            scaleAndSetImageBitmapWithExtraOffset(c, tCounter, new PointF(0, yTopHand));

            tCounter = ((Chrono3CounterWatch) getWatch()).getCounterBottomdHighlightBitmap();
            yTopHand = mContext.getResources().getDimensionPixelSize(isV1 ? R.dimen.wlr_chrono3_y_pos_v1 : R.dimen.wlr_chrono3_y_pos);
            scaleAndSetImageBitmapWithExtraOffset(c, tCounter, new PointF(0, yTopHand));

            float angle = 222.5f;
            positionHandScaleAndSetImageBitmap(c, getWatch().getSecondHandHighlightBitmap(), angle, getWatch().getPivotPointSecondHand(), handsOffset);
        } else if (isChrono2Counter()) {
            Bitmap tCounter = ((Chrono2CounterWatch) getWatch()).getCounterRightdHighlightBitmap();
            float yTopHand = mContext.getResources().getDimensionPixelSize(isV1 ? R.dimen.wlr_chrono2_right_x_pos_v1 : R.dimen.wlr_chrono2_right_x_pos);
            float yYopHand = mContext.getResources().getDimensionPixelSize(isV1 ? R.dimen.wlr_chrono2_right_y_pos_v1 : R.dimen.wlr_chrono2_right_y_pos);
            // The counter offset takes the right counter's x and y dimension pair.
            scaleAndSetImageBitmapWithExtraOffset(c, tCounter, new PointF(yTopHand, yYopHand));
            float angle = 221.5f;
            // The CHRONO_2 second hand highlight goes through positionHand, so that model must
            // supply the bitmap.
            positionHand(c, getWatch().getSecondHandHighlightBitmap(), angle, getWatch().getPivotPointSecondHand(), handsOffset);
        } else if (isChrono1Counter()) {
            Bitmap tCounter = ((Chrono1CounterWatch) getWatch()).getCounterRightdHighlightBitmap();
            float xPos = mContext.getResources().getDimensionPixelSize(isV1 ? R.dimen.wlr_chrono1_right_x_pos_v1 : R.dimen.wlr_chrono1_right_x_pos);
            float yPos = mContext.getResources().getDimensionPixelSize(isV1 ? R.dimen.wlr_chrono1_right_y_pos_v1 : R.dimen.wlr_chrono1_right_y_pos);
            scaleAndSetImageBitmapWithExtraOffset(c, tCounter, new PointF(xPos, yPos));
        } else if (isComplications()) {
            float angle = 222.5f;
            positionHandScaleAndSetImageBitmap(c, getWatch().getSecondHandHighlightBitmap(), angle, getWatch().getPivotPointSecondHand(), handsOffset);
        } else if (isHeuer01()) {
            Bitmap h01H12 = ((Heuer01Watch) getWatch()).getHandAt12ForConfigurator();
            int h01H12offset = isV1 ? mContext.getResources().getDimensionPixelSize(R.dimen.wlr_heuer01_at12_y_pos_v1) : mContext.getResources().getDimensionPixelSize(R.dimen.wlr_heuer01_at12_y_pos);

            scaleAndSetImageBitmapWithExtraOffset(c, h01H12, new PointF(0, h01H12offset));

            Bitmap h01H6 = ((Heuer01Watch) getWatch()).getHandAt6ForConfigurator();
            int h01H6offset = isV1 ? mContext.getResources().getDimensionPixelSize(R.dimen.wlr_heuer01_at6_y_pos_v1) : mContext.getResources().getDimensionPixelSize(R.dimen.wlr_heuer01_at6_y_pos);
            scaleAndSetImageBitmapWithExtraOffset(c, h01H6, new PointF(0, h01H6offset));


            float angle = 222.5f;
            // Heuer01 uses its own top margin, chosen by device generation.
            int topMargin = isV1 ? mContext.getResources().getDimensionPixelSize(R.dimen.wlr_heuer01_hands_top_margin_v1) :
                    mContext.getResources().getDimensionPixelSize(R.dimen.wlr_h01_hands_top_margin);
            positionHandScaleAndSetImageBitmap(c, getWatch().getSecondHandHighlightBitmap(), angle, getWatch().getPivotPointSecondHand(), topMargin);
        }

        System.gc();
    }

    /**
     * Builds a logo-plus-time bitmap tinted to the given colour, using the fixed sample time; it
     * can be called without an instance.
     */
    public static Bitmap getGmtDigitalTimeComplicationBitmap(Resources r, int color, int fontSize) {
        Bitmap B = BitmapFactory.decodeResource(r, R.drawable.ic_gmtlogo_white);
        String text = "09:10"; // fixed sample time
        Paint paint = getGmtTimePaint(fontSize);
        return getGmtTimeBitmap(color, B, text, paint);
    }

    /**
     * Lays the logo and the text side by side in an ARGB_4444 bitmap. Width is logo plus margin
     * plus text plus margin, and height is the taller of the two: a 30x20 logo and a 50x16 text
     * give 90x20. The logo is vertically centred and the text baseline sits half the text height
     * below the logo's midline. LightingColorFilter(color, 0) multiplies each channel, so white
     * pixels take the given colour. The logo is recycled after use.
     */
    private static Bitmap getGmtTimeBitmap(int color, Bitmap B, String text, Paint paint) {
        Bitmap b;
        Rect R = new Rect();
        paint.getTextBounds(text, 0, text.length(), R);

        int margin = 5;
        int w = B.getWidth() + margin + R.width() + margin;
        int h = Math.max(B.getHeight(), R.height());
        b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        float gmtY = b.getHeight() / 2f;
        float bY = B.getHeight() / 2f;
        Canvas c = new Canvas(b);
        paint.setColorFilter(new LightingColorFilter(color, 0));
        c.drawBitmap(B, 0, gmtY - bY, paint);
        c.drawText(text, B.getWidth() + margin, bY + R.height() / 2f, paint);
        B.recycle();
        return b;
    }

    /**
     * Checks the model's own type rather than mType, so it stays correct even when mType was
     * forced, as in renderComplicationWatch.
     */
    private boolean isHeuer01() {
        return getWatch().getWatchType() == WatchType.HEUER_01;
    }

    /**
     * This and the following type checks compare mType, which the render methods set before any
     * drawing.
     */
    private boolean isGMT() {
        return mType.equals(WatchType.GMT);
    }

    private boolean isThreeHand() {
        return mType.equals(WatchType.THREE_HAND);
    }

    private boolean isComplications() {
        return mType.equals(WatchType.COMPLICATIONS);
    }

    private boolean isChrono() {
        return mType.equals(WatchType.CHRONO);
    }

    private boolean isChrono1Counter() {
        return mType.equals(WatchType.CHRONO_1);
    }

    private boolean isChrono2Counter() {
        return mType.equals(WatchType.CHRONO_2);
    }

    private Watch getWatch() {
        return mWatch;
    }

    /**
     * White, fake-bold, left-aligned text paint; white is used so the colour filter later yields
     * exactly the requested tint.
     */
    private static Paint getGmtTimePaint(int fontSize) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(Color.WHITE);
        paint.setFakeBoldText(true);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(fontSize);
        return paint;
    }

    /**
     * The ambient index lumi is skipped only for CHRONO_2.
     */
    private void getIndexLumiAmbientBitmap(Canvas c) {

        if (!isChrono2Counter()) {
            scaleAndSetImageBitmap(c, getWatch().getIndexLumiAmbientBitmap());
        }
    }

    /**
     * Draws ambient hand lumi. Heuer01 uses fixed literal pivots per device generation; the other
     * models use the ambient top-margin dimensions and the non-studio minute pivot. Complications
     * get the 60 minute angle here, unlike the metal pass, and GMT models add the GMT hand at 137.
     */
    private void getLumiAmbientBitmaps(Canvas c, boolean isV1) {
        if (isHeuer01()) {
            positionHand(c, getWatch().getHourHandLumiAmbientBitmap(), -60f, isV1 ? new PointF(-19.5f, 84f) : new PointF(-24f, 93), 0);

            positionHand(c, getWatch().getMinuteHandLumiAmbientBitmap(), 60f, isV1 ? new PointF(68f, 122f) : new PointF(80.5f, 135f), 0);
        } else {
            int handsOffset = mContext.getResources().getDimensionPixelSize(isV1 ? R.dimen.wlr_hands_top_margin_am_v1 : R.dimen.wlr_hands_top_margin_am_v2);

            positionHand(c, getWatch().getHourHandLumiAmbientBitmap(), -60f, getWatch().getStudioPivotPointHourHand(), handsOffset);

            positionHand(c, getWatch().getMinuteHandLumiAmbientBitmap(), (isChrono() || isChrono1Counter() || isChrono2Counter()) ? 42.5f : 60f, getWatch().getPivotPointMinuteHand(), handsOffset);

            if (isGMT()) {
                PointF gmtPivot = ((GMTWatch) getWatch()).getPivotPointGMTHand();

                positionHand(c, ((GMTWatch) getWatch()).getGMTHandLumiAmbientBitmap(), 137, gmtPivot, handsOffset);
            }
        }
    }
}
