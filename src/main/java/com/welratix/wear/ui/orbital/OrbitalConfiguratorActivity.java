/*
 * Runs a three-layer watch face configurator in which background, style and color each have their
 * own pager with a page indicator, and three layer buttons choose which pager is active. The view
 * model supplies the step lists and the saved configuration; each configuration it emits rebuilds
 * all three adapters and restores their positions, and the Done button sends the three current
 * pages back to it. Picking a style or color page rebuilds the other of those two pagers so its
 * pages carry the new pair, kept in latestKnownStyle and latestKnownColor. Holding a layer button
 * dims the other layers, and releasing it fades them back. Entry and exit fades are coordinated
 * with a shared ConfiguratorTransitionController, which holds this activity from onCreate until
 * finish.
 */
package com.welratix.wear.ui.orbital;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.wearable.view.SimpleAnimatorListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.welratix.wear.R;
import com.welratix.wear.TagApplication;
import com.welratix.wear.configurator.model.ConfigStep;
import com.welratix.wear.configurator.model.OrbitalConfiguration;
import com.welratix.wear.ext.KtxKt;
import com.welratix.wear.ui.activities.BaseActivity;
import com.welratix.wear.ui.configurator.ConfiguratorTransitionController;
import com.welratix.wear.ui.configurator.FragmentSmartStatePagerAdapter;
import com.welratix.wear.ui.views.CarouselPageIndicator;
import com.welratix.wear.ui.views.ConfiguratorConstraintLayout;
import com.welratix.wear.ui.views.ConfiguratorViewPager;
import com.welratix.wear.ui.views.ConfiguratorViewPagerKt;
import com.welratix.wear.ui.views.ViewUtils;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.RunOn;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ITransition so the transition controller can hand it the exit fade, and acts as the
 * touch listener of the three layer buttons.
 */
public final class OrbitalConfiguratorActivity extends BaseActivity implements ConfiguratorTransitionController.ITransition, View.OnTouchListener {
    private CarouselPageIndicator backgroundPageIndicator;
    private ConfiguratorViewPager backgroundPager;
    private NestedScrollView bottomSheet;
    private TextView bottomSheetTitle;
    private CarouselPageIndicator colorPageIndicator;
    private ConfiguratorViewPager colorPager;
    /**
     * Step lists per layer, indexed 0 background, 1 style, 2 color, as read in setupPagers and in
     * the page listeners; taken once from the view model in onCreate.
     */
    private ConfigStep[][] configSteps;
    /**
     * Layer last passed to activatePager; it indexes MIN_FADE_PER_LEVEL and picks the views
     * getAnimatedViews returns, so it must stay within 0..2 whenever a press fades layers.
     */
    private int currentPager;
    /**
     * Set at the start of setupPagers; page selections raise shouldShowModal only once it is true.
     */
    private boolean finishedInit;
    /**
     * Together with latestKnownStyle, holds the last known style and color pages, seeded from the
     * configuration and updated by the style and color listeners; each rebuild of one dependent
     * pager uses both values.
     */
    private int latestKnownColor;
    private int latestKnownStyle;
    private View layerButton0;
    private View layerButton1;
    private View layerButton2;
    /**
     * Fade-back set built on the last release; the next press cancels and clears it so that the
     * press can set alpha at once.
     */
    private AnimatorSet layerChangeAnimation;
    private View overlayBottomView;
    private View overlayView;
    /**
     * Pagers in layer order, so index i is the pager of layer i for enablePager and for initial
     * positioning.
     */
    private ConfiguratorViewPager[] pagers;
    private ConfiguratorConstraintLayout pagersView;
    private View rootView;
    /**
     * Button currently shown as selected; setViewsForLayer clears it before selecting the new one.
     */
    private View selectedLayerButton;
    /**
     * Raised by page selections once finishedInit is true.
     */
    private boolean shouldShowModal;
    private CarouselPageIndicator stylePageIndicator;
    private ConfiguratorViewPager stylePager;
    private View toolbarView;
    /**
     * Layer button holding the current touch, or null; while it is set, onTouch refuses events
     * from any other view.
     */
    private View touchedView;
    private ConfiguratorTransitionController transitionController;
    /**
     * Read through getVm, which throws until onCreate assigns it.
     */
    public OrbitalConfigViewModel vm;
    private final TagApplication app = TagApplication.Companion.getInstance();
    /**
     * Created on the first release, so every fade-back set shares this one listener instance.
     */
    private final Lazy touchUpAnimationListenerLazy = KtxKt.unsafeLazy(() -> new TouchUpAnimationListener());
    /**
     * These resource values are resolved lazily because getResources is only usable once the
     * activity is attached, which happens after construction; they are first read in onCreate and
     * on the first release.
     */
    private final Lazy watchfaceSizeLazy;
    private final Lazy layerChangeAnimDurationLazy;
    private final Lazy layerChangeAnimDelayLazy;
    /**
     * Alpha for dimmed views while a layer button is held, indexed by currentPager: layer 0 hides
     * style and color entirely (0.0), layer 1 leaves the background at 0.25 and layer 2 leaves it
     * at 0.1.
     */
    private final float[] MIN_FADE_PER_LEVEL = {0.0f, 0.25f, 0.1f};

    /**
     * Throws Kotlin's uninitialized-property exception if read before onCreate assigns the view
     * model.
     */
    public final OrbitalConfigViewModel getVm() {
        if (this.vm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
        }
        return this.vm;
    }

    /**
     * Rejects null through the Kotlin parameter check before assigning.
     */
    public final void setVm(OrbitalConfigViewModel vm) {
        Intrinsics.checkParameterIsNotNull(vm, "<set-?>");
        this.vm = vm;
    }

    public OrbitalConfiguratorActivity() {
        this.watchfaceSizeLazy = KtxKt.unsafeLazy(() -> getResources().getDimensionPixelSize(R.dimen.watchface_image_size));
        this.layerChangeAnimDurationLazy = KtxKt.unsafeLazy(() -> getResources().getInteger(R.integer.configurator_layer_changes_animation_duration));
        this.layerChangeAnimDelayLazy = KtxKt.unsafeLazy(() -> getResources().getInteger(R.integer.configurator_layer_changes_animation_delay));
    }

    /**
     * Order matters here: the view model is initialised before its step lists are read, the
     * controller is bound before any transition call, and setupUI assigns every view field before
     * the configuration observer can call setupPagers, which reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; they cannot be added once
        // content is set.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_orbital_configurator);
        // getWatchfaceSize here is the first read of its lazy resource.
        this.vm = new OrbitalConfigViewModel(this.app, getWatchfaceSize(), null, null, 12, null);
        if (this.vm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
        }
        this.vm.init();
        if (this.vm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
        }
        this.configSteps = this.vm.getConfigSteps();
        ConfiguratorTransitionController controller = ConfiguratorTransitionController.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(controller, "ConfiguratorTransitionController.getInstance()");
        this.transitionController = controller;
        if (this.transitionController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("transitionController");
        }
        // Registers this activity with the shared controller; finish removes it again.
        this.transitionController.setActivity(this);
        setupUI();
        if (this.vm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
        }
        // Each emitted configuration rebuilds all three adapters, so a repeated emission resets
        // every position from that configuration.
        this.vm.getConfiguration().observe(this, configuration -> setupPagers(configuration, configSteps));
        if (this.vm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
        }
        // Any emission, whatever its value, exits through onBackPressed, the same path as the
        // close button.
        this.vm.getConfigurationChanged().observe(this, changed -> onBackPressed());
    }

    /**
     * Runs after onCreate has built the views, so bottomSheet and the indicators are assigned by
     * now.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (this.bottomSheet == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bottomSheet");
        }
        // Fires on each layout pass of the sheet's tree; the overlay keeps its layout alpha until
        // the first pass in which the background indicator sits below the top.
        this.bottomSheet.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Waits until the indicator has been laid out, then removes itself
                if (backgroundPageIndicator.getY() > 0) {
                    backgroundPageIndicator.getLocationOnScreen(new int[2]);
                    overlayView.setAlpha(0.0f);
                    bottomSheet.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // Called after the layout listener is registered; hides rootView only when the controller
        // will run an entry fade.
        setViewsForEntryTransition();
    }

    /**
     * Clears the controller's reference before finishing, so the controller no longer points at
     * this activity.
     */
    @Override
    public void finish() {
        if (this.transitionController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("transitionController");
        }
        this.transitionController.setActivity(null);
        super.finish();
    }

    /**
     * Hides the toolbar, indicators and sheet first, so only the pager content remains during the
     * exit animation or the fade window animation.
     */
    @Override
    public void onBackPressed() {
        if (this.toolbarView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbarView");
        }
        this.toolbarView.setVisibility(View.INVISIBLE);
        if (this.backgroundPageIndicator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("backgroundPageIndicator");
        }
        this.backgroundPageIndicator.setVisibility(View.INVISIBLE);
        if (this.stylePageIndicator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stylePageIndicator");
        }
        this.stylePageIndicator.setVisibility(View.INVISIBLE);
        if (this.colorPageIndicator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorPageIndicator");
        }
        this.colorPageIndicator.setVisibility(View.INVISIBLE);
        if (this.bottomSheet == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bottomSheet");
        }
        this.bottomSheet.setVisibility(View.INVISIBLE);
        if (this.transitionController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("transitionController");
        }
        // The exit transition is notified only when the controller supports one; otherwise
        // finish() runs here.
        if (this.transitionController.supportExitTransition()) {
            if (this.transitionController == null) {
                Intrinsics.throwUninitializedPropertyAccessException("transitionController");
            }
            this.transitionController.notifyExitTransition(true);
        } else {
            finish();
            // Applies the fade resources as the window animation for this finish.
            overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
        }
    }

    /**
     * Lets only one layer button act at a time: while touchedView is set, events from another view
     * return false. Down selects and dims; up, cancel or outside restores. getAction is compared
     * unmasked, so extra-finger pointer events on the same view match no branch and fall through
     * to Activity.onTouchEvent, whose result is returned. Example: a down on level_1 activates
     * layer 1 and dims the background to 0.25, a down on level_2 meanwhile is logged and refused,
     * and lifting level_1 fades back and frees the gate.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Integer action = null;
        if (this.touchedView != null && !Intrinsics.areEqual(this.touchedView, v)) {
            Logger.d("onTouch: NO MULTITOUCH ALLOWED");
            return false;
        } else if (event != null) {
            action = Integer.valueOf(event.getAction());
        }
        if (action != null && action.intValue() == MotionEvent.ACTION_DOWN) {
            // A down with a null view is still consumed, without effect.
            if (v != null) {
                onTouchDown(v);
            }
        } else if ((action != null && action.intValue() == MotionEvent.ACTION_UP) || ((action != null && action.intValue() == MotionEvent.ACTION_CANCEL) || (action != null && action.intValue() == MotionEvent.ACTION_OUTSIDE))) {
            onTouchUp();
        } else {
            return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Binds every view field and wires the buttons; it must run before setupPagers, activatePager
     * or the transition helpers, which all read these fields.
     */
    private final void setupUI() {
        // Below API 26 the activity is locked to portrait; from API 26 on, the declared
        // orientation is left as is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        View mainContent = findViewById(R.id.main_content);
        Intrinsics.checkExpressionValueIsNotNull(mainContent, "findViewById(R.id.main_content)");
        this.rootView = mainContent;
        if (mainContent == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }
        Drawable background = mainContent.getBackground();
        Intrinsics.checkExpressionValueIsNotNull(background, "rootView.background");
        // 255 makes the root background fully opaque.
        background.setAlpha(255);
        View toolbar = findViewById(R.id.toolbar_view);
        Intrinsics.checkExpressionValueIsNotNull(toolbar, "findViewById(R.id.toolbar_view)");
        this.toolbarView = toolbar;
        View pagersLayout = findViewById(R.id.pagers);
        Intrinsics.checkExpressionValueIsNotNull(pagersLayout, "findViewById(R.id.pagers)");
        this.pagersView = (ConfiguratorConstraintLayout) pagersLayout;
        View overlay = findViewById(R.id.overlay);
        Intrinsics.checkExpressionValueIsNotNull(overlay, "findViewById(R.id.overlay)");
        this.overlayView = overlay;
        View sheet = findViewById(R.id.bottom_sheet);
        Intrinsics.checkExpressionValueIsNotNull(sheet, "findViewById(R.id.bottom_sheet)");
        this.bottomSheet = (NestedScrollView) sheet;
        if (this.bottomSheet == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bottomSheet");
        }
        this.bottomSheet.setNestedScrollingEnabled(false);
        if (this.bottomSheet == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bottomSheet");
        }
        this.bottomSheet.setFocusable(false);
        View sheetTitle = findViewById(R.id.bottom_sheet_title);
        Intrinsics.checkExpressionValueIsNotNull(sheetTitle, "findViewById(R.id.bottom_sheet_title)");
        this.bottomSheetTitle = (TextView) sheetTitle;
        View level0 = findViewById(R.id.level_0);
        Intrinsics.checkExpressionValueIsNotNull(level0, "findViewById(R.id.level_0)");
        this.layerButton0 = level0;
        if (level0 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("layerButton0");
        }
        // Layer buttons use this activity's onTouch rather than click listeners, because both the
        // press and the release drive the layer fade.
        level0.setOnTouchListener(this);
        View level1 = findViewById(R.id.level_1);
        Intrinsics.checkExpressionValueIsNotNull(level1, "findViewById(R.id.level_1)");
        this.layerButton1 = level1;
        if (level1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("layerButton1");
        }
        level1.setOnTouchListener(this);
        View level2 = findViewById(R.id.level_2);
        Intrinsics.checkExpressionValueIsNotNull(level2, "findViewById(R.id.level_2)");
        this.layerButton2 = level2;
        if (level2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("layerButton2");
        }
        level2.setOnTouchListener(this);
        View backgroundPagerView = findViewById(R.id.backgroundPager);
        Intrinsics.checkExpressionValueIsNotNull(backgroundPagerView, "findViewById(R.id.backgroundPager)");
        this.backgroundPager = (ConfiguratorViewPager) backgroundPagerView;
        View stylePagerView = findViewById(R.id.stylePager);
        Intrinsics.checkExpressionValueIsNotNull(stylePagerView, "findViewById(R.id.stylePager)");
        this.stylePager = (ConfiguratorViewPager) stylePagerView;
        View colorPagerView = findViewById(R.id.colorPager);
        Intrinsics.checkExpressionValueIsNotNull(colorPagerView, "findViewById(R.id.colorPager)");
        this.colorPager = (ConfiguratorViewPager) colorPagerView;
        View backgroundIndicatorView = findViewById(R.id.background_page_indicator);
        Intrinsics.checkExpressionValueIsNotNull(backgroundIndicatorView, "findViewById(R.id.background_page_indicator)");
        this.backgroundPageIndicator = (CarouselPageIndicator) backgroundIndicatorView;
        View styleIndicatorView = findViewById(R.id.style_page_indicator);
        Intrinsics.checkExpressionValueIsNotNull(styleIndicatorView, "findViewById(R.id.style_page_indicator)");
        this.stylePageIndicator = (CarouselPageIndicator) styleIndicatorView;
        View colorIndicatorView = findViewById(R.id.color_page_indicator);
        Intrinsics.checkExpressionValueIsNotNull(colorIndicatorView, "findViewById(R.id.color_page_indicator)");
        this.colorPageIndicator = (CarouselPageIndicator) colorIndicatorView;
        // Array index equals layer number: 0 background, 1 style, 2 color.
        ConfiguratorViewPager[] layerPagers = new ConfiguratorViewPager[3];
        if (this.backgroundPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("backgroundPager");
        }
        layerPagers[0] = this.backgroundPager;
        if (this.stylePager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stylePager");
        }
        layerPagers[1] = this.stylePager;
        if (this.colorPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorPager");
        }
        layerPagers[2] = this.colorPager;
        this.pagers = layerPagers;
        findViewById(R.id.button_close).setOnClickListener(v -> onBackPressed());
        // Passes the pages currently shown, in background, style, color order.
        findViewById(R.id.done_text).setOnClickListener(v -> getVm().saveConfiguration(
                backgroundPager.getCurrentItem(), stylePager.getCurrentItem(), colorPager.getCurrentItem()));
    }

    /**
     * Hides the whole content and disables the toolbar and pagers until showEntryTransition fades
     * them back in; with no entry transition the views stay as laid out.
     */
    private final void setViewsForEntryTransition() {
        if (this.transitionController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("transitionController");
        }
        if (this.transitionController.supportEntryTransition()) {
            if (this.rootView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
            }
            this.rootView.setAlpha(0.0f);
            if (this.toolbarView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("toolbarView");
            }
            this.toolbarView.setEnabled(false);
            if (this.pagersView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pagersView");
            }
            this.pagersView.setEnabled(false);
        }
    }

    /**
     * Builds adapters, indicator counts and positions for all three layers from one configuration,
     * whose int array holds the background, style and color pages at indexes 0, 1 and 2, then
     * activates the background layer. Example: for [2, 1, 4] the background indicator shows page
     * 2, the style and color adapters are built with style 1 and color 4, and each indicator is
     * set to its page.
     */
    private final void setupPagers(OrbitalConfiguration configuration, ConfigStep[][] steps) {
        this.latestKnownStyle = configuration.asIntArray()[1];
        this.latestKnownColor = configuration.asIntArray()[2];
        // Set before the adapters and listeners, so it is already true when they are attached.
        this.finishedInit = true;
        if (this.backgroundPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("backgroundPager");
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(supportFragmentManager, "supportFragmentManager");
        // Background pages get style and color -1 through the mask-12 constructor; this pager
        // starts enabled.
        this.backgroundPager.setAdapter(new ConfiguratorPagerAdapter(supportFragmentManager, steps[0], 0, 0, 12, null));
        this.backgroundPager.forceEnabling(true);
        // Keeps two pages on each side of the current one.
        this.backgroundPager.setOffscreenPageLimit(2);
        if (this.backgroundPageIndicator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("backgroundPageIndicator");
        }
        PagerAdapter backgroundAdapter = this.backgroundPager.getAdapter();
        // A missing adapter gives a count of 0.
        this.backgroundPageIndicator.setNumberOfPages(backgroundAdapter != null ? backgroundAdapter.getCount() : 0);
        if (this.backgroundPageIndicator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("backgroundPageIndicator");
        }
        this.backgroundPageIndicator.setPageAndPercentage(configuration.asIntArray()[0], 0.0f);
        // Scroll offsets drive the indicator so the dot follows the finger; a selection raises the
        // modal flag.
        this.backgroundPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (finishedInit) {
                    shouldShowModal = true;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                backgroundPageIndicator.setPageAndPercentage(position, positionOffset);
            }
        });
        if (this.stylePager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stylePager");
        }
        FragmentManager supportFragmentManager2 = getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(supportFragmentManager2, "supportFragmentManager");
        // Style and color adapters receive the current style and color, which are passed to every
        // fragment they create.
        this.stylePager.setAdapter(new ConfiguratorPagerAdapter(supportFragmentManager2, steps[1], this.latestKnownStyle, this.latestKnownColor));
        // Style and color start disabled; activatePager(0) below leaves only the background pager
        // enabled.
        this.stylePager.forceEnabling(false);
        this.stylePager.setOffscreenPageLimit(2);
        if (this.stylePageIndicator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stylePageIndicator");
        }
        PagerAdapter styleAdapter = this.stylePager.getAdapter();
        this.stylePageIndicator.setNumberOfPages(styleAdapter != null ? styleAdapter.getCount() : 0);
        if (this.stylePageIndicator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stylePageIndicator");
        }
        this.stylePageIndicator.setPageAndPercentage(this.latestKnownStyle, 0.0f);
        if (this.colorPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorPager");
        }
        FragmentManager supportFragmentManager3 = getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(supportFragmentManager3, "supportFragmentManager");
        this.colorPager.setAdapter(new ConfiguratorPagerAdapter(supportFragmentManager3, steps[2], this.latestKnownStyle, this.latestKnownColor));
        this.colorPager.forceEnabling(false);
        this.colorPager.setOffscreenPageLimit(2);
        if (this.colorPageIndicator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorPageIndicator");
        }
        PagerAdapter colorAdapter = this.colorPager.getAdapter();
        this.colorPageIndicator.setNumberOfPages(colorAdapter != null ? colorAdapter.getCount() : 0);
        if (this.colorPageIndicator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorPageIndicator");
        }
        this.colorPageIndicator.setPageAndPercentage(this.latestKnownColor, 0.0f);
        if (this.pagers == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pagers");
        }
        // Hands the pagers and the configuration's int array to the positioning helper; the array
        // order matches the pagers array.
        ConfiguratorViewPagerKt.initPagersToCorrectPosition(this.pagers, configuration.asIntArray());
        // Ends on the background layer; for layer 0, activatePager removes any style and color
        // page listeners and attaches none.
        activatePager(0);
    }

    /**
     * Exactly the pager at index layer is enabled; any layer outside 0..2 disables all three.
     */
    private final void enablePager(int layer) {
        if (this.pagers == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pagers");
        }
        int length = this.pagers.length;
        for (int index = 0; index < length; index++) {
            if (this.pagers == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pagers");
            }
            // forceEnabling is called on every pager each time, so enabled states left from
            // earlier layers are overwritten.
            this.pagers[index].forceEnabling(index == layer);
        }
    }

    /**
     * Resets the dependent pagers and all indicators to a base state, then shows the chosen
     * layer's indicator and pager and attaches a page listener that keeps the other dependent
     * pager in step. In the base state style is hidden, color is visible and every indicator is
     * gone. Layer 0 keeps that base, so the color pager stays visible; layer 1 shows style and
     * hides color; layer 2 keeps color visible. The background pager's visibility and listener are
     * not touched here.
     */
    private final void activatePager(int layer) {
        if (this.stylePager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stylePager");
        }
        // Clearing first keeps at most one listener from this method on each dependent pager,
        // however often the layer changes.
        this.stylePager.clearOnPageChangeListeners();
        if (this.stylePager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stylePager");
        }
        this.stylePager.setVisibility(View.INVISIBLE);
        if (this.colorPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorPager");
        }
        this.colorPager.clearOnPageChangeListeners();
        if (this.colorPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorPager");
        }
        this.colorPager.setVisibility(View.VISIBLE);
        if (this.backgroundPageIndicator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("backgroundPageIndicator");
        }
        this.backgroundPageIndicator.setVisibility(View.GONE);
        if (this.stylePageIndicator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stylePageIndicator");
        }
        this.stylePageIndicator.setVisibility(View.GONE);
        if (this.colorPageIndicator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorPageIndicator");
        }
        this.colorPageIndicator.setVisibility(View.GONE);
        // Stored before the branches, so touch fades read the new layer.
        this.currentPager = layer;
        if (layer == 0) {
            if (this.backgroundPageIndicator == null) {
                Intrinsics.throwUninitializedPropertyAccessException("backgroundPageIndicator");
            }
            this.backgroundPageIndicator.setVisibility(View.VISIBLE);
        } else if (layer != 1) {
            if (layer == 2) {
                if (this.colorPageIndicator == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("colorPageIndicator");
                }
                this.colorPageIndicator.setVisibility(View.VISIBLE);
                if (this.colorPager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("colorPager");
                }
                this.colorPager.setVisibility(View.VISIBLE);
                this.colorPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // Records the color before the rebuild below, so the new style adapter
                        // receives it; setCurrentItem then puts the style pager back on
                        // latestKnownStyle. Example: color moves to 3 while style is 1, so the
                        // style pager gets fragments for style 1 and color 3 and is returned to
                        // page 1.
                        latestKnownColor = position;
                        // Rebuild the style pager so its pages reflect the new color
                        ConfiguratorViewPager pager = stylePager;
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
                        pager.setAdapter(new ConfiguratorPagerAdapter(fragmentManager, configSteps[1], latestKnownStyle, latestKnownColor));
                        PagerAdapter pagerAdapter = pager.getAdapter();
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                        pager.setCurrentItem(latestKnownStyle);
                        if (finishedInit) {
                            shouldShowModal = true;
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        colorPageIndicator.setPageAndPercentage(position, positionOffset);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            }
        } else {
            if (this.colorPager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("colorPager");
            }
            this.colorPager.setVisibility(View.INVISIBLE);
            if (this.stylePageIndicator == null) {
                Intrinsics.throwUninitializedPropertyAccessException("stylePageIndicator");
            }
            this.stylePageIndicator.setVisibility(View.VISIBLE);
            if (this.stylePager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("stylePager");
            }
            this.stylePager.setVisibility(View.VISIBLE);
            this.stylePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Mirror of the color listener: records the style, rebuilds the color pager
                    // with it and returns that pager to latestKnownColor. Example: style moves
                    // from 0 to 2 with color 4, so the color fragments are built for style 2 and
                    // color 4 and page 4 is shown.
                    latestKnownStyle = position;
                    // Rebuild the color pager so its pages reflect the new style
                    ConfiguratorViewPager pager = colorPager;
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
                    pager.setAdapter(new ConfiguratorPagerAdapter(fragmentManager, configSteps[2], latestKnownStyle, latestKnownColor));
                    PagerAdapter pagerAdapter = pager.getAdapter();
                    if (pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                    pager.setCurrentItem(latestKnownColor);
                    if (finishedInit) {
                        shouldShowModal = true;
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    stylePageIndicator.setPageAndPercentage(position, positionOffset);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        // Button selection and sheet title are updated before the enabled pager switches.
        setViewsForLayer(layer);
        enablePager(layer);
    }

    /**
     * Claims the gate for this view and blocks touches on the pager container before switching
     * layer, then dims the other layers with the new layer's alpha. An unknown id still claims the
     * gate and dims for the unchanged currentPager.
     */
    private final void onTouchDown(View view) {
        this.touchedView = view;
        if (this.pagersView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pagersView");
        }
        this.pagersView.disableTouching();
        int id = view.getId();
        if (id == R.id.level_0) {
            activatePager(0);
        } else if (id == R.id.level_1) {
            activatePager(1);
        } else if (id == R.id.level_2) {
            activatePager(2);
        }
        // Runs after activatePager, so the fade reads the new currentPager.
        animateTouchDown();
    }

    /**
     * Starts the fade-back, re-enables pager touches and frees the gate for any button.
     */
    private final void onTouchUp() {
        animateTouchUp();
        if (this.pagersView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pagersView");
        }
        this.pagersView.enableTouching();
        this.touchedView = null;
    }

    private final void animateTouchDown() {
        fadeLayers(true);
    }

    private final void animateTouchUp() {
        fadeLayers(false);
    }

    /**
     * When fingerDown is true, any running fade-back set is cancelled and each dimmed view jumps
     * straight to MIN_FADE_PER_LEVEL[currentPager]; nothing is started. When fingerDown is false
     * (release), one AnimatorSet fades every view back to 1.0 together, using the resource delay
     * and duration. Example: holding the style button drops the background pager to 0.25 at once,
     * and releasing animates it back to 1.0.
     */
    private final void fadeLayers(boolean fingerDown) {
        AnimatorSet.Builder builder = null;
        for (View view : getAnimatedViews()) {
            float alpha = 1.0f;
            if (fingerDown) {
                alpha = this.MIN_FADE_PER_LEVEL[this.currentPager];
            }
            if (fingerDown) {
                // Only the first dimmed view's pass cancels, because the field is cleared right
                // after; later views see null.
                if (this.layerChangeAnimation != null) {
                    if (this.layerChangeAnimation != null) {
                        this.layerChangeAnimation.cancel();
                    }
                    this.layerChangeAnimation = null;
                }
                view.setAlpha(alpha);
            } else {
                // With a single target value the animator runs from the view's current alpha to
                // 1.0.
                ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", new float[]{alpha});
                // The first animator opens a new set and becomes its anchor; later ones join it
                // with with(), so all play at once.
                if (builder == null) {
                    AnimatorSet newSet = new AnimatorSet();
                    this.layerChangeAnimation = newSet;
                    builder = newSet != null ? newSet.play(fade) : null;
                } else {
                    builder.with(fade);
                }
            }
        }
        // On a press nothing is started; on a release the set just built gets the resource
        // duration and delay plus the shared listener.
        AnimatorSet setToStart = this.layerChangeAnimation;
        if (setToStart != null) {
            if (fingerDown) {
                setToStart = null;
            }
            if (setToStart != null) {
                AnimatorSet timedSet = setToStart.setDuration(getLayerChangeAnimDuration());
                Intrinsics.checkExpressionValueIsNotNull(timedSet, "setDuration(layerChangeAnimDuration.toLong())");
                timedSet.setStartDelay(getLayerChangeAnimDelay());
                setToStart.addListener(getTouchUpAnimationListener());
                setToStart.start();
            }
        }
    }

    /**
     * Returns the views dimmed while a layer is held: for the background layer, the style and
     * color pagers; for style or color, the background pager; any other layer yields an empty
     * list, so nothing is dimmed.
     */
    private final List<View> getAnimatedViews() {
        int layer = this.currentPager;
        if (layer == 0) {
            ConfiguratorViewPager[] views = new ConfiguratorViewPager[2];
            if (this.stylePager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("stylePager");
            }
            views[0] = this.stylePager;
            if (this.colorPager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("colorPager");
            }
            views[1] = this.colorPager;
            return CollectionsKt.listOf(views);
        } else if (layer == 1 || layer == 2) {
            if (this.backgroundPager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("backgroundPager");
            }
            return CollectionsKt.listOf(this.backgroundPager);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Moves the selected state to the layer's button and sets the sheet title. For a layer outside
     * 0..2 the previous button is deselected and selected again, and the title is left unchanged.
     */
    private final void setViewsForLayer(int layer) {
        if (this.selectedLayerButton != null) {
            this.selectedLayerButton.setSelected(false);
        }
        if (layer != 0) {
            if (layer != 1) {
                if (layer == 2) {
                    if (this.layerButton2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("layerButton2");
                    }
                    this.selectedLayerButton = this.layerButton2;
                    if (this.bottomSheetTitle == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("bottomSheetTitle");
                    }
                    this.bottomSheetTitle.setText(R.string.orbital_color);
                }
            } else {
                if (this.layerButton1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("layerButton1");
                }
                this.selectedLayerButton = this.layerButton1;
                if (this.bottomSheetTitle == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bottomSheetTitle");
                }
                this.bottomSheetTitle.setText(R.string.orbital_style);
            }
        } else {
            if (this.layerButton0 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("layerButton0");
            }
            this.selectedLayerButton = this.layerButton0;
            if (this.bottomSheetTitle == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bottomSheetTitle");
            }
            this.bottomSheetTitle.setText(R.string.orbital_background);
        }
        if (this.selectedLayerButton != null) {
            this.selectedLayerButton.setSelected(true);
        }
    }

    /**
     * Called with a drawn fragment's position; the controller gets only its Y coordinate, and only
     * while it asks for one. If the controller supports an entry transition, it gets a listener
     * whose end posts showEntryTransition to the main thread.
     */
    public final void onViewPagerFragmentDrawn(Point position) {
        Intrinsics.checkParameterIsNotNull(position, "position");
        if (this.transitionController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("transitionController");
        }
        if (this.transitionController.needConfiguratorPosition()) {
            if (this.transitionController == null) {
                Intrinsics.throwUninitializedPropertyAccessException("transitionController");
            }
            this.transitionController.setConfiguratorPosition(position.y);
        }
        if (this.transitionController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("transitionController");
        }
        if (this.transitionController.supportEntryTransition()) {
            if (this.transitionController == null) {
                Intrinsics.throwUninitializedPropertyAccessException("transitionController");
            }
            this.transitionController.notifyEntryTransition(new EntryTransitionListener());
        }
    }

    /**
     * Fades rootView from the zero alpha set in setViewsForEntryTransition to 1.0 over the
     * controller's duration. A hardware layer is used only during the fade; the end listener
     * restores the earlier layer type and re-enables the toolbar and pagers.
     */
    private final void showEntryTransition() {
        if (this.rootView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }
        // Captured before switching, so the end listener can restore it.
        int layerType = this.rootView.getLayerType();
        if (this.rootView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }
        this.rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (this.rootView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }
        Animator fadeIn = ViewUtils.changeViewAlpha(this.rootView, 1.0f, 0);
        if (this.transitionController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("transitionController");
        }
        fadeIn.setDuration(this.transitionController.getDuration());
        fadeIn.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                Intrinsics.checkParameterIsNotNull(animator, "animator");
                super.onAnimationEnd(animator);
                rootView.setLayerType(layerType, null);
                toolbarView.setEnabled(true);
                pagersView.setEnabled(true);
            }
        });
        fadeIn.start();
    }

    private final int getWatchfaceSize() {
        return ((Number) this.watchfaceSizeLazy.getValue()).intValue();
    }

    /**
     * Read on each release; the resource itself is looked up once, on first use.
     */
    private final int getLayerChangeAnimDuration() {
        return ((Number) this.layerChangeAnimDurationLazy.getValue()).intValue();
    }

    private final int getLayerChangeAnimDelay() {
        return ((Number) this.layerChangeAnimDelayLazy.getValue()).intValue();
    }

    private final TouchUpAnimationListener getTouchUpAnimationListener() {
        return (TouchUpAnimationListener) this.touchUpAnimationListenerLazy.getValue();
    }

    /**
     * Runs the exit fade: the pagers are disabled so swipes cannot move pages mid-fade, and
     * rootView fades to 0 over the controller's duration. The caller's listener is added before
     * this class's own, which restores the layer type, finishes, and passes 0, 0 to
     * overridePendingTransition so no window animation follows the fade.
     */
    @Override // com.welratix.wear.ui.configurator.ConfiguratorTransitionController.ITransition
    public void onExitTransitionReady(Animator.AnimatorListener animationListener) {
        Intrinsics.checkParameterIsNotNull(animationListener, "animationListener");
        if (this.backgroundPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("backgroundPager");
        }
        this.backgroundPager.setEnabled(false);
        if (this.stylePager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stylePager");
        }
        this.stylePager.setEnabled(false);
        if (this.colorPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorPager");
        }
        this.colorPager.setEnabled(false);
        if (this.rootView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }
        int layerType = this.rootView.getLayerType();
        if (this.rootView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }
        this.rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (this.rootView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
        }
        Animator fadeOut = ViewUtils.changeViewAlpha(this.rootView, 0.0f, 0);
        if (this.transitionController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("transitionController");
        }
        fadeOut.setDuration(this.transitionController.getDuration());
        fadeOut.addListener(animationListener);
        fadeOut.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                Intrinsics.checkParameterIsNotNull(animator, "animator");
                super.onAnimationEnd(animator);
                rootView.setLayerType(layerType, null);
                OrbitalConfiguratorActivity.this.finish();
                OrbitalConfiguratorActivity.this.overridePendingTransition(0, 0);
            }
        });
        fadeOut.start();
    }

    /**
     * Given to the controller for the entry transition; its end posts the fade-in to the main
     * thread through RunOn, so showEntryTransition touches views there whatever thread reports the
     * end.
     */
    private final class EntryTransitionListener extends SimpleAnimatorListener {
        public EntryTransitionListener() {
        }

        @Override // android.support.wearable.view.SimpleAnimatorListener
        public void onAnimationEnd(Animator animator) {
            Intrinsics.checkParameterIsNotNull(animator, "animator");
            super.onAnimationEnd(animator);
            RunOn.mainThread(() -> showEntryTransition());
        }
    }

    /**
     * Attached to each fade-back set; when a press cancels the set, the cancel is followed by an
     * end() call on that animator.
     */
    private final class TouchUpAnimationListener extends SimpleAnimatorListener {
        public TouchUpAnimationListener() {
        }

        @Override // android.support.wearable.view.SimpleAnimatorListener
        public void onAnimationCancel(Animator animator) {
            Intrinsics.checkParameterIsNotNull(animator, "animator");
            super.onAnimationCancel(animator);
            animator.end();
        }
    }

    /**
     * One page per ConfigStep. getItem reads steps[0] for every page; an empty array gives a
     * count of 0, so getItem is never called in that case.
     */
    public final class ConfiguratorPagerAdapter extends FragmentSmartStatePagerAdapter {
        private final ConfigStep[] steps;
        /**
         * Passed to every fragment; set to -1 when the mask constructor's matching bit is on.
         */
        private final int extraColor;
        private final int extraStyle;

        @Override
        public int getCount() {
            return this.steps.length;
        }

        @Override
        public OrbitalConfiguratorFragment getItem(int position) {
            // Style and color go to the fragment in that order, after the page position.
            return OrbitalConfiguratorFragment.Companion.newInstance(this.steps[0].getLevel(), position, this.extraStyle, this.extraColor, true, true);
        }

        /**
         * The steps array is kept as given; getCount reads its length on every call.
         */
        public ConfiguratorPagerAdapter(FragmentManager fragmentManager, ConfigStep[] steps, int extraStyle, int extraColor) {
            super(fragmentManager);
            Intrinsics.checkParameterIsNotNull(fragmentManager, "fm");
            Intrinsics.checkParameterIsNotNull(steps, "configStep");
            this.steps = steps;
            this.extraStyle = extraStyle;
            this.extraColor = extraColor;
        }

        // Bits 4 and 8 of the mask replace style and color with -1
        public ConfiguratorPagerAdapter(FragmentManager fragmentManager, ConfigStep[] steps, int extraStyle, int extraColor, int mask, DefaultConstructorMarker marker) {
            // Example: mask 12 yields (-1, -1), mask 4 yields (-1, extraColor), and mask 0 keeps both
            // values as given.
            this(fragmentManager, steps, (mask & 4) != 0 ? -1 : extraStyle, (mask & 8) != 0 ? -1 : extraColor);
        }
    }
}
