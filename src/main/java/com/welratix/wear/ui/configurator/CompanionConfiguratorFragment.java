/*
 * Displays one watch image for a single configurator level and configuration index, with an
 * optional outline overlay that fades in and out. Parameters come from the arguments or saved
 * state; onCreate builds a Watch by class name and, at level 0, copies the custom background from
 * the host activity's watch. Every draw applies the level and configuration to that watch, then
 * takes the bitmap from a static cache keyed on watch type, level, configuration and background
 * update time, or renders it asynchronously and caches the result. reset changes the configuration
 * and redraws, and the first bitmap shown can notify the host once.
 */
package com.welratix.wear.ui.configurator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.welratix.wear.R;
import com.welratix.wear.configurator.ConfigWatchFactory;
import com.welratix.wear.configurator.model.Watch;
import com.welratix.wear.ui.views.ViewUtils;
import com.welratix.wear.utils.WatchLayerRenderer;
import com.welratix.wear.watchfaces.WatchImageCache;

import java.util.Locale;

/**
 * The Watch Configurator Fragment
 * Hosts one level at a time
 */

public class CompanionConfiguratorFragment extends Fragment {

    /**
     * Bundle keys used both for the arguments and for saved state, so either source is read with
     * the same names.
     */
    private static final String LEVEL = "level";
    private static final String CONFIG = "config";
    private static final String BASE_WATCH_CLASS = "watch_class";
    private static final String SHOW_OUTLINE = "show_outline";
    private static final String CUSTOM_BACKGROUND = "custom_background";
    private static final String NOTIFY_FIRST_DRAW = "notify_first_draw";

    /**
     * Set in onAttach; used only to report the first draw back to the host.
     */
    private ConfiguratorActivity mActivity;

    private Watch mWatch;
    private WatchLayerRenderer mWatchLayerRenderer;

    private int mLevel;
    private int mConfig;
    private String mBaseWatchClass;
    private boolean mShowOutline;
    private boolean mUseCustomBackground;
    private boolean mNotifyFirstDraw;
    /**
     * Requested outline state, flipped before the fade starts, so it can read false while the
     * outline is still fading out.
     */
    private boolean mIsOutlineShown;
    /**
     * Target render size in pixels, read in onCreateView and passed to the renderer on a cache
     * miss.
     */
    private int mWatchFaceSize;

    public ImageView mWatchFace;

    /**
     * Creates a fragment for the given level and configuration.
     */
    public static CompanionConfiguratorFragment newInstance(final int level, final int config,
                                                            final String baseWatchClass,
                                                            final boolean showOutline,
                                                            final boolean useCustomBackground) {

        // Same as the six-argument factory, with first-draw notification turned off.
        return newInstance(level, config, baseWatchClass, showOutline, useCustomBackground, false);
    }

    /**
     * Creates a fragment for the given level and configuration.
     * @param notifyFirstDraw Activity.onViewPagerFragmentDrawn will be called after first draw
     */
    public static CompanionConfiguratorFragment newInstance(final int level, final int config,
                                                            final String baseWatchClass,
                                                            final boolean showOutline,
                                                            final boolean useCustomBackground,
                                                            final boolean notifyFirstDraw) {

        CompanionConfiguratorFragment fragment = new CompanionConfiguratorFragment();
        Bundle data = new Bundle();
        data.putInt(LEVEL, level);
        data.putInt(CONFIG, config);
        data.putString(BASE_WATCH_CLASS, baseWatchClass);
        data.putBoolean(SHOW_OUTLINE, showOutline);
        data.putBoolean(CUSTOM_BACKGROUND, useCustomBackground);
        data.putBoolean(NOTIFY_FIRST_DRAW, notifyFirstDraw);
        // The framework keeps fragment arguments across recreation, which is why onCreate reads
        // them before saved state.
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // Fails at attach on any other host, because the first-draw callback and the parent watch
        // lookup both need ConfiguratorActivity.
        if (!(context instanceof ConfiguratorActivity)) {
            throw new IllegalStateException("Expect the parent activity to be ConfiguratorActivity.java");
        }
        mActivity = (ConfiguratorActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final Bundle configData = getArguments();
        // Saved state is read only when there are no arguments; whenever arguments exist they take
        // precedence, even on recreation.
        if (savedInstanceState != null && configData == null) {
            mLevel = savedInstanceState.getInt(LEVEL);
            mConfig = savedInstanceState.getInt(CONFIG);
            mBaseWatchClass = savedInstanceState.getString(BASE_WATCH_CLASS);
            mShowOutline = savedInstanceState.getBoolean(SHOW_OUTLINE);
            mUseCustomBackground = savedInstanceState.getBoolean(CUSTOM_BACKGROUND);
            mNotifyFirstDraw = savedInstanceState.getBoolean(NOTIFY_FIRST_DRAW);
        } else {
            mLevel = configData.getInt(LEVEL);
            mConfig = configData.getInt(CONFIG);
            mBaseWatchClass = configData.getString(BASE_WATCH_CLASS);
            mShowOutline = configData.getBoolean(SHOW_OUTLINE);
            mUseCustomBackground = configData.getBoolean(CUSTOM_BACKGROUND);
            mNotifyFirstDraw = configData.getBoolean(NOTIFY_FIRST_DRAW);
        }

        mWatchLayerRenderer = new WatchLayerRenderer();
        // The watch shown here comes from the factory by class name; the host's watch is read next
        // only as the source of a custom background.
        mWatch = ConfigWatchFactory.getWatch(getActivity(), mBaseWatchClass);
        Watch parentWatch = ((ConfiguratorActivity) getActivity()).getWatch();
        // Only level 0 carries the background. The update date is copied too, because the level 0
        // cache key includes it while the custom background is active.
        if (mLevel == 0 && mUseCustomBackground && parentWatch.getUserData().hasCustomBackground()) {
            mWatch.getUserData().setCustomBackgroundUrl(parentWatch.getUserData().getCustomBackgroundUrl());
            mWatch.getUserData().setCustomBackgroundActive(true);
            mWatch.getUserData().setDateUpdated(parentWatch.getUserData().getDateUpdated());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle out) {

        super.onSaveInstanceState(out);
        out.putInt(LEVEL, mLevel);
        out.putInt(CONFIG, mConfig);
        out.putString(BASE_WATCH_CLASS, mBaseWatchClass);
        out.putBoolean(SHOW_OUTLINE, mShowOutline);
        out.putBoolean(CUSTOM_BACKGROUND, mUseCustomBackground);
        out.putBoolean(NOTIFY_FIRST_DRAW, mNotifyFirstDraw);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragment = inflater.inflate(R.layout.fragment_configurator_step, container, false);

        // Setup the draw path to draw the image
        mWatchFace = (ImageView) fragment.findViewById(R.id.watch_image);
        // Both views must be bound before drawWatchFace, which animates mOutline.
        mOutline = (ImageView) fragment.findViewById(R.id.watch_outline);
        mWatchFaceSize = getResources().getDimensionPixelSize(R.dimen.watchface_image_size);
        drawWatchFace();
        return fragment;
    }

    /**
     * Copies the custom background from the given watch at level 0 and redraws with newConfig. It
     * touches the views, so onCreateView must have run first. The date is copied only while the
     * background is active, which matches when the cache key uses it; an inactive background keeps
     * the old date, and the key then ignores it.
     */
    public void reset(Watch watch, int newConfig) {

        mConfig = newConfig;
        if (mLevel == 0) {
            // Update background
            mWatch.getUserData().setCustomBackgroundUrl(watch.getUserData().getCustomBackgroundUrl());
            mWatch.getUserData().setCustomBackgroundActive(watch.getUserData().isCustomBackgroundActive());
            if (watch.getUserData().isCustomBackgroundActive()) {
                mWatch.getUserData().setDateUpdated(watch.getUserData().getDateUpdated());
            }
        }
        drawWatchFace();
    }

    /**
     * Gets the absolute position of the Watch face ImageView
     **/
    public Point getAbsWFPosition() {
        // Position of the drawable inside the watch image in window coordinates, as computed by
        // ViewUtils.
        return ViewUtils.getDrawablePositionInWindow(mWatchFace);
    }

    public int getLevel() {
        return mLevel;
    }

    public int getConfig() {
        return mConfig;
    }

    protected Watch getWatch() {
        return mWatch;
    }

    private void drawWatchFace() {

        // This must come before the cache lookup, because the cache key reads the configuration
        // back from the watch rather than from mConfig.
        mWatch.setConfiguration(mLevel, mConfig);
        setWatchFaceView();
        // Level 0 always hides the outline, even when mShowOutline is true.
        if (mShowOutline && mLevel > 0) {
            showOutline();
        }
        else {
            hideOutline();
        }
    }



    /**
     * Shows the outline
     */
    public void showOutline() {
        // The flag changes at once, before the animation runs, so repeated calls already see the
        // requested state.
        mIsOutlineShown = true;
        mOutline.animate()
                .alpha(1f)
                .setDuration(250)
                .withStartAction(() -> {
                    mOutline.setAlpha(0f);
                    mOutline.setVisibility(View.VISIBLE);
                })
                .start();
    }

    /**
     * Hides the outline
     */
    public void hideOutline() {
        mIsOutlineShown = false;
        mOutline.animate()
                .alpha(0f)
                .setDuration(250)
                .withEndAction(() -> mOutline.setVisibility(View.GONE))
                .start();
    }

    public boolean isOutlineShown() {
        return mIsOutlineShown;
    }

    private ImageView mOutline;

    public int getViewPagerMargins() {

        // Left edge of the watch image within its parent plus a fixed margin dimension, in pixels.
        return mWatchFace.getLeft()
                + getResources().getDimensionPixelSize(R.dimen.configurator_pager_image_margin);
    }

    /**
     * Static helpers over the inherited sBitmapCache, so every instance of the fragment shares the
     * rendered bitmaps.
     */
    private static class WatchFaceBitmapCache extends WatchImageCache {

        private static String buildCacheKey(final Watch watch, final int level, final int config) {

            // Locale.US keeps the digits plain ASCII. For example, type THREE_HAND with level 2
            // and config 5 gives THREE_HAND_2_5.
            String key = String.format(Locale.US,
                                       "%s_%d_%d",
                                       watch.getWatchType().name(),
                                       level,
                                       config);

            // Level 0 with an active custom background appends the update time in milliseconds, as
            // in THREE_HAND_0_1_custom_12345, so a background with a new date misses the old
            // entry.
            if (level == 0 && watch.getUserData().isCustomBackgroundActive()) {
                key += "_custom_" + watch.getUserData().getDateUpdated().getTime();
            }
            return key;
        }

        /**
         * Returns the cached bitmap for the level.
         * @return a preloaded bitmap or null if the level has not been rendered yet
         */
        public static Bitmap getBitmap(final Watch watch, final int level) {

            // The configuration index comes from the watch itself, so the watch must already hold
            // the wanted configuration; a miss returns null.
            return sBitmapCache.get(buildCacheKey(watch, level, watch.getOrInitConfiguration()[level]));
        }


        /**
         * Cache the rendered bitmap
         */
        public static void putBitmap(final Watch watch, final int level, final Bitmap bitmap) {

            sBitmapCache.put(buildCacheKey(watch, level, watch.getOrInitConfiguration()[level]), bitmap);
        }

    }

    /**
     *  Shows the outline when visible, otherwise hides it if allowed
     *  @param allowHide - True allows the outline to be hidden for the current level,
     *                     False keeps it as it is
     *  @param isVisible - True shows the outline if it is not shown yet
     */
    public void setOutline(boolean allowHide, boolean isVisible) {

        // isVisible takes priority and allowHide matters only when hiding. For example, (true,
        // false) hides a shown outline, while (false, false) leaves it as it is.
        if (isVisible) {
            if (!isOutlineShown()) {
                showOutline();
            }
        }
        else if (allowHide && isOutlineShown()) {
            hideOutline();
        }
    }

    /**
     * Shows the level's Bitmap
     */
    private void setWatchFaceView() {

        // A cache hit shows the bitmap synchronously; a miss starts a render whose callback fills
        // the view later.
        Bitmap cachedBitmap = WatchFaceBitmapCache.getBitmap(mWatch, mLevel);
        if (cachedBitmap != null) {
            setWatchFaceBitmap(cachedBitmap);
        }
        else {
            // Render the level, then cache it once loaded
            mWatchLayerRenderer.renderWatchLevel(getContext(), mWatch, mLevel, mWatchFaceSize, bitmap -> {
                onWatchFaceLoaded(bitmap);
            });
        }
    }

    private void onWatchFaceLoaded(final Bitmap bitmap) {
        // A null result is dropped: nothing is cached, the image stays as it was, and any pending
        // first-draw notice stays pending.
        if (bitmap != null) {
            WatchFaceBitmapCache.putBitmap(mWatch, mLevel, bitmap);
            setWatchFaceBitmap(bitmap);
        }
    }

    private void setWatchFaceBitmap(final Bitmap bitmap) {

        mWatchFace.setImageBitmap(bitmap);
        // Fires at most once, since the flag is cleared before posting and later bitmaps therefore
        // never notify. postOnAnimation defers the callback to the next animation frame, after the
        // bitmap has been set.
        if (mNotifyFirstDraw) {
            mNotifyFirstDraw = false;
            mWatchFace.postOnAnimation(() -> {

                // Notify the activity we are drawn
                mActivity.onViewPagerFragmentDrawn(CompanionConfiguratorFragment.this);
            });
        }
    }
}
