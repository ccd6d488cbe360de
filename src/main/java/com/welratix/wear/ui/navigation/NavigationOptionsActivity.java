/*
 * Watch type selection screen: it shows NewWatchTypeSelectionFragment in a holder and, once a type
 * is picked, slides the holder down and hands off to the configurator with the type and navigation
 * extras. What it shows depends on the launch intent's action and extras, read once in onCreate.
 * Back closes an open dialog, is ignored during loading, or sets a result and fades the screen
 * out.
 */
package com.welratix.wear.ui.navigation;

import android.animation.Animator;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.SimpleAnimatorListener;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import com.welratix.wear.R;
import com.welratix.wear.constants.WatchType;
import com.welratix.wear.ui.activities.BaseActivity;
import com.welratix.wear.ui.configurator.ConfiguratorActivity;
import com.welratix.wear.ui.onboarding.ConciergeLoadingFragment;
import com.welratix.wear.utils.CustomDialog;

public class NavigationOptionsActivity extends BaseActivity implements NewWatchTypeSelectionFragment.WatchTypeSelectionListener {

    public static final String EXTRA_BACK_OPTIONS = "extra_back_options";
    public static final String PREFIX = "com.welratix.wear.ui.navigation.";
    public static final String ACTION_SELECT_WATCH = PREFIX + "select_watch";
    public static final String EXTRA_FROM_NAVIGATION = PREFIX + "from_navigation";

    private boolean mFromNav;
    private Fragment mCurrentFragment;
    private View mBackArrow;
    private CustomDialog mCustomDialog;
    private View mHolder;
    /**
     * Launch action, kept so it can be passed on to the configurator; stays null when the intent
     * has no action.
     */
    private String mOriginalAction = null;

    /**
     * No from-navigation extra is added, so mFromNav ends up false.
     */
    public static void startWithWatchTypeSelection(Context context) {
        context.startActivity(
                new Intent(context, NavigationOptionsActivity.class)
                        .setAction(ACTION_SELECT_WATCH)

        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_options);

        mHolder = findViewById(R.id.holder);

        mBackArrow = findViewById(R.id.back);
        mBackArrow.setVisibility(View.INVISIBLE);
        mBackArrow.setOnClickListener(v -> onBackPressed());

        addStatusBarTopMarginsToView(findViewById(R.id.top_bar));


        // Without an action, or with one other than ACTION_SELECT_WATCH, nothing is put in the
        // holder. With the back-options extra true the holder also slides in from below; otherwise
        // only the fragment's own slide-up animation plays.
        if (getIntent().getAction() != null) {
            mOriginalAction = getIntent().getAction();
            mFromNav = getIntent().getBooleanExtra(EXTRA_FROM_NAVIGATION, false);

            if (ACTION_SELECT_WATCH.equals(mOriginalAction)) {
                if (getIntent().getBooleanExtra(EXTRA_BACK_OPTIONS, false)) {
                    onCreateShowWatchTypeSelectionFromBackOptions();
                } else {
                    showWatchTypeSelection();
                }
            }
        }
    }

    /**
     * An open dialog takes priority over leaving, and while ConciergeLoadingFragment is current
     * back is swallowed. Otherwise result code 1550 with the select-watch action is set before
     * finishing, so it reaches the caller through activities launched with
     * FLAG_ACTIVITY_FORWARD_RESULT.
     */
    @Override
    public void onBackPressed() {
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            hideDialog();
        } else {
            if (mCurrentFragment instanceof ConciergeLoadingFragment) {
                return;
            }

            setResult(1550, new Intent().setAction(ACTION_SELECT_WATCH));
            super.onBackPressed();
            finish();
            overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
        }
    }

    /**
     * Slides the holder off the bottom over 250 ms and starts the configurator only when that
     * ends, forwarding the result request, chosen type, launch action and from-navigation flag.
     */
    @Override
    public void onWatchTypeSelected(WatchType watchType) {

        mHolder.animate()
                .translationY(mHolder.getHeight())
                .setDuration(250L)
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        startActivity(new Intent(NavigationOptionsActivity.this, ConfiguratorActivity.class)
                                        .setAction("com.welratix.wear.ui.configurator.create")
                                        .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                                        .putExtra("watch_type", watchType)
                                        .putExtra(EXTRA_BACK_OPTIONS, mOriginalAction)
                                        .putExtra(EXTRA_FROM_NAVIGATION, mFromNav),
                                ActivityOptions.makeCustomAnimation(NavigationOptionsActivity.this, 0, 0).toBundle());
                        // ViewPropertyAnimator keeps its listener for later animations, so
                        // clearing it stops a further holder animation from launching the
                        // configurator again.
                        mHolder.animate()
                                .setListener(null);
                        finish();
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Only an alpha of exactly 0 makes the arrow unclickable; any other value, e.g. 0.1, leaves it
     * clickable.
     */
    public void setBackButtonAlpha(float alpha) {
        mBackArrow.setAlpha(alpha);
        mBackArrow.setClickable(Float.compare(0, alpha) != 0);
    }

    private void hideDialog() {
        mCustomDialog.hide();
        mCustomDialog = null;
    }

    private void onCreateShowWatchTypeSelectionFromBackOptions() {
        mHolder.setTranslationY(mHolder.getHeight());
        showWatchTypeSelection();
        animateHolder();
    }

    /**
     * Same one-shot pre-draw slide-in as the creator chooser: the holder is reset to its full
     * measured height below, then animated to 0 on the next animation frame.
     */
    private void animateHolder() {
        mHolder.getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        mHolder.getViewTreeObserver().removeOnPreDrawListener(this);
                        mHolder.setTranslationY(mHolder.getHeight());
                        mHolder.postOnAnimation(() -> {
                            translateHolderIn();
                        });
                        return true;
                    }

                    private void translateHolderIn() {
                        mHolder.animate()
                                .translationY(0);
                    }
                });
    }

    private void showWatchTypeSelection() {
        mCurrentFragment = NewWatchTypeSelectionFragment.newInstance(mFromNav);

        // Fades the arrow in over 400 ms, making it visible as the fade starts, since onCreate
        // left it invisible.
        mBackArrow.animate()
                .alpha(1)
                .setDuration(400L)
                .withStartAction(() -> {
                    mBackArrow.setVisibility(View.VISIBLE);
                });

        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_up_config_open, R.anim.fade_out_fragment)
                .replace(R.id.holder, mCurrentFragment)
                .commit();
    }
}
