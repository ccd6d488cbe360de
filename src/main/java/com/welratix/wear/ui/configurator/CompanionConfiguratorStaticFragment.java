/*
 * Builds one still preview of a watch in ambient style: the ambient background, hour and minute
 * hands at fixed angles, a GMT hand for GMT watches and a centre anchor, drawn on a square canvas
 * and scaled into the image view. The Watch comes from a factory by the class name held in the
 * arguments or saved state, and its type picks the hand layout. The selected device decides the
 * canvas size, the scale and the hand offset: V1 devices use their own width and values, while
 * others use the default companion width. Each hand bitmap is recycled after drawing, so every
 * call to drawWatchFace fetches new ones.
 */
package com.welratix.wear.ui.configurator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.welratix.wear.R;
import com.welratix.wear.configurator.ConfigWatchFactory;
import com.welratix.wear.configurator.model.GMTWatch;
import com.welratix.wear.configurator.model.Watch;
import com.welratix.wear.constants.WatchType;
import com.welratix.wear.services.authentication.AuthenticationManager;
import com.welratix.wear.utils.TagWatchUtils;
import com.welratix.wear.utils.WatchLayerRenderer;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CompanionConfiguratorStaticFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CompanionConfiguratorStaticFragment extends Fragment {

    private Watch mWatch;
    private Paint mPaint;
    /**
     * Serves as a default only until onCreate derives the type from the watch.
     */
    private WatchType mType = WatchType.THREE_HAND;


    //The final image size
    private int mWatchFaceSize;
    public ImageView mWatchFace;

    private String mBaseWatchClass;

    private Context mContext;

    /**
     * Key shared by the arguments and the saved state.
     */
    private static final String BASE_WATCH_CLASS = "watch_class";

    public static CompanionConfiguratorStaticFragment newInstance(final String baseWatchClass) {
        final Bundle configData = new Bundle();
        configData.putString(BASE_WATCH_CLASS, baseWatchClass);
        CompanionConfiguratorStaticFragment fragment = new CompanionConfiguratorStaticFragment();
        fragment.setArguments(configData);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getContext();

        // Arguments are read first and saved state second; with neither, a null class name goes to
        // the factory.
        if (getArguments() != null) {
            mBaseWatchClass = getArguments().getString(BASE_WATCH_CLASS);
        }
        else if (savedInstanceState != null) {
            mBaseWatchClass = savedInstanceState.getString(BASE_WATCH_CLASS);
        }
        mWatch = ConfigWatchFactory.getWatch(getActivity(), mBaseWatchClass);
        mType = WatchType.getTypeFromWatch(mWatch);
        // Bitmap filtering and dithering soften the rotated hand bitmaps and the final downscale.
        mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putString(BASE_WATCH_CLASS, mBaseWatchClass);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_configurator_step, container, false);

        mWatchFace = (ImageView) fragment.findViewById(R.id.watch_image);
        mWatchFaceSize = getResources().getDimensionPixelSize(R.dimen.watchface_image_size);

        drawWatchFace();
        return fragment;
    }

    public void drawWatchFace() {
        float scaleFactor;
        int canvasSize;
        TagWatchUtils mWatchUtils = AuthenticationManager.getInstance(getContext()).selectedDevice().getWatchDevice();
        // On V1 the canvas is the device width, the scale maps that width to the image size, and
        // the watch takes that device's values. Otherwise the canvas is the default companion
        // width, but the scale always divides by 400, so a 300-pixel image gives 0.75.
        if (mWatchUtils.isWatchV1()) { // If V1, otherwise By default set to V2
            canvasSize = mWatchUtils.getWidth();
            scaleFactor = mWatchFaceSize / ((float) canvasSize);
            mWatch.overrideDeviceValues(getContext(), mWatchUtils);
        }
        else {
            canvasSize = TagWatchUtils.getDefaultCompanion().getWidth();
            scaleFactor = mWatchFaceSize / 400f;
        }
        // Draw order matters: the background goes first, then the hands, then the anchor on top.
        Bitmap wholeFace = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(wholeFace);
        Bitmap bgFace = mWatch.getAmbientBackgroundBitmap();
        canvas.drawBitmap(bgFace, 0, 0, mPaint);
        renderHands(canvas, mWatchUtils.isWatchV1());
        Bitmap hourHandCenterBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_handanchor_am);
        float centerX = canvas.getWidth() / 2f;
        float centerY = canvas.getHeight() / 2f;
        // Centres the anchor bitmap on the canvas; it is decoded on each call and recycled right
        // after.
        canvas.drawBitmap(hourHandCenterBitmap, centerX - hourHandCenterBitmap.getWidth() / 2f, centerY - hourHandCenterBitmap.getHeight() / 2f, mPaint);
        hourHandCenterBitmap.recycle();
        // Both sides are scaled by the same factor: with a 400-pixel canvas and a factor of 0.75,
        // the image gets a 300 by 300 bitmap.
        mWatchFace.setImageBitmap(WatchLayerRenderer.bitmapResizer(wholeFace, (int) (wholeFace.getWidth() * scaleFactor), (int) (wholeFace.getHeight() * scaleFactor)));
    }

    private void renderHands(Canvas canvas, boolean isV1) {

        int offsetY;
        if (isV1) {
            // Vertical lift applied to the non-Heuer hands, chosen per device generation.
            offsetY = mContext.getResources().getDimensionPixelSize(R.dimen.wlr_hands_top_margin_am_v1);
        } else {
            offsetY = mContext.getResources().getDimensionPixelSize(R.dimen.wlr_hands_top_margin_am_v2);
        }
        // Heuer 01 uses fixed pivots per device generation and no vertical lift; the hour hand
        // goes to -60 degrees and the minute hand to 60.
        if (isHeuer01()) {
            Bitmap hourHand = mWatch.getHourHandPureAmbientBitmap();
            PointF center = isV1 ? new PointF(-19.5f, 84f) : new PointF(-24, 93f);
            positionHand(canvas, hourHand, -60, center, 0);
            Bitmap minHand = mWatch.getMinutesHandPureAmbientBitmap();
            center = isV1 ? new PointF(68.0f, 122.0f) : new PointF(80.5f, 135.0f);
            positionHand(canvas, minHand, 60, center, 0);
        } else {
            Bitmap hourHand = mWatch.getHourHandPureAmbientBitmap();
            PointF center = mWatch.getStudioPivotPointHourHand();
            positionHand(canvas, hourHand, -60, center, offsetY);

            Bitmap minHand = mWatch.getMinutesHandPureAmbientBitmap();
            // The chronograph types place the minute hand at 42.5 degrees instead of 60.
            float degrees = (isChrono() || isChrono1Counter() || isChrono2Counter()) ? 42.5f : 60f;
            center = mWatch.getStudioPivotPointMinuteHand();
            positionHand(canvas, minHand, degrees, center, offsetY);


            if (isGMT()) {
                // The cast assumes that a watch of type GMT is a GMTWatch; the GMT hand goes to
                // 137 degrees.
                Bitmap gmtHand = ((GMTWatch) mWatch).getGMTHandPureAmbientBitmap();
                center = ((GMTWatch) mWatch).getPivotPointGMTHand();
                positionHand(canvas, gmtHand, 137f, center, offsetY);
            }

            // Requests a garbage collection after the hand bitmaps have been recycled; only this
            // branch does so.
            System.gc();
        }
    }

    private void positionHand(Canvas canvas, Bitmap hand, float degrees, PointF coords, int offsetY) {
        // Saving and restoring the canvas stops each hand's translation and rotation from carrying
        // over to the next hand.
        canvas.save();

        // Offset by half of the hand size (relative to the center of the canvas)
        float centerX = canvas.getWidth() / 2f;
        float centerY = canvas.getHeight() / 2f;
        // Centres the hand bitmap on the canvas, raised by offsetY, then rotates it about coords,
        // which are in the hand bitmap's own frame. For a 400-pixel canvas and a 20 by 200 hand,
        // the translation is (190, 100 - offsetY).
        canvas.translate(
                centerX - hand.getWidth() / 2f,
                centerY - hand.getHeight() / 2f - offsetY
        );

        // Rotate the hand around its pivot
        canvas.rotate(degrees, coords.x, coords.y);

        // Draw!
        canvas.drawBitmap(hand, 0, 0, mPaint);
        canvas.restore();

        // The hand is recycled here, so the caller must not use that bitmap again.
        hand.recycle();
    }

    private boolean isChrono() {
        return mType == WatchType.CHRONO;
    }

    private boolean isChrono1Counter() {
        return mType == WatchType.CHRONO_1;
    }

    private boolean isChrono2Counter() {
        return mType == WatchType.CHRONO_2;
    }

    private boolean isGMT() {
        return mType == WatchType.GMT;
    }

    private boolean isHeuer01() {
        return mType == WatchType.HEUER_01;
    }
}
