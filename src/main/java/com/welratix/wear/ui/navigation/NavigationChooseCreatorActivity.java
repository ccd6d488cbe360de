/*
 * Creator chooser shown between the navigation screen and watch type selection. On its first
 * resume it puts ChooseWatchfaceCreatorFragment into the holder and slides the holder up from
 * below; later resumes replay only the slide. Choice 0 goes on to NavigationOptionsActivity and
 * choice 1 to PartnershipWatchfacesActivity; both forward the pending result request and close
 * this screen.
 */
package com.welratix.wear.ui.navigation;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welratix.wear.R;
import com.welratix.wear.ui.activities.BaseActivity;
import com.welratix.wear.ui.partnership.PartnershipWatchfacesActivity;

public class NavigationChooseCreatorActivity extends BaseActivity implements ChooseWatchfaceCreatorFragment.CreatorSelected {

    private Fragment mCurrentFragment;
    private View mBackArrow;
    private View mHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_creator);
        addStatusBarTopMarginsToView(findViewById(R.id.top_bar));

        mHolder = findViewById(R.id.holder);

        mBackArrow = findViewById(R.id.back);
        mBackArrow.setVisibility(View.GONE);
        mBackArrow.setOnClickListener(v -> onBackPressed());
    }

    /**
     * The fragment is created here rather than in onCreate, so a non-null mCurrentFragment means
     * the screen is being resumed again and only the slide-in is replayed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mCurrentFragment != null) {
            mHolder.setTranslationY(mHolder.getHeight());
            animateHolder();
        } else {
            onCreateShowWatchFaceCreatorFromBackOptions();
        }
    }

    /**
     * This fade is requested after the one in finish(), which passes 0, 0.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
    }

    /**
     * Any value other than 0 or 1 does nothing. The incoming from-navigation flag is passed on,
     * and FLAG_ACTIVITY_FORWARD_RESULT hands this screen's result request to the next activity, so
     * this one can finish at once.
     */
    @Override
    public void onCreatorSelected(int which) {
        switch (which) {
            case 0:
                startActivity(new Intent(this, NavigationOptionsActivity.class)
                                .setAction(NavigationOptionsActivity.ACTION_SELECT_WATCH)
                                .putExtra(NavigationOptionsActivity.EXTRA_FROM_NAVIGATION,
                                        getIntent().getBooleanExtra(NavigationOptionsActivity.EXTRA_FROM_NAVIGATION, false))
                                .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT),
                        ActivityOptions.makeCustomAnimation(this, R.anim.fade_in_concierge, R.anim.fade_out_concierge).toBundle());
                finish();
                break;
            case 1:
                Intent intent = new Intent(this, PartnershipWatchfacesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent, ActivityOptions.makeCustomAnimation(this, R.anim.fade_in_concierge, R.anim.fade_out_concierge).toBundle());
                finish();
                break;
        }
    }

    private void onCreateShowWatchFaceCreatorFromBackOptions() {
        mHolder.setTranslationY(mHolder.getHeight());
        showWatchFaceCreatorFragment();
        animateHolder();
    }

    /**
     * One-shot pre-draw listener: by then the holder is laid out, so getHeight is its real height
     * rather than a possible 0 before layout. The holder is moved fully below, then on the next
     * animation frame it slides to 0 with the default duration; returning true lets this frame
     * draw.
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

    private void showWatchFaceCreatorFragment() {
        boolean showPartnerOptions = true;
        mCurrentFragment = ChooseWatchfaceCreatorFragment.newInstance(showPartnerOptions);

        changeBackButtonVisibility();

        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_up_config_open, R.anim.fade_out_fragment)
                .replace(R.id.holder, mCurrentFragment)
                .commit();
    }

    /**
     * Fades the arrow to full opacity over 400 ms, making it visible as the fade starts, since
     * onCreate set it GONE.
     */
    private void changeBackButtonVisibility() {
        mBackArrow.animate()
                .alpha(1)
                .setDuration(400L)
                .withStartAction(() -> {
                    mBackArrow.setVisibility(View.VISIBLE);
                });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
