package com.welratix.wear.ui.activities;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.welratix.wear.constants.BespokeConstants;
import com.welratix.wear.services.authentication.AuthenticationManager;
import com.welratix.wear.services.authentication.OnBoardingUtils;
import com.welratix.wear.services.messaging.PopUpManager;
import com.welratix.wear.ui.views.CollectionViewBehaviour;
import com.welratix.wear.utils.PackageUtils;
import com.welratix.wear.watchfaces.WatchFaceCollection;
import com.welratix.wear.watchfaces.controller.WatchFaceController;

/**
 * Base of the app's screens: the shared watch authentication, the app-wide popups and the
 * capability listener that subclasses register with the watch link.
 */
public class BaseActivity extends AppCompatActivity implements CapabilityClient.OnCapabilityChangedListener {

    /**
     * True between onResume and onPause.
     */
    protected boolean mIsForeground;

    @Override
    protected void onResume() {
        super.onResume();
        mIsForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsForeground = false;
    }

    @Override
    public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
    }

    public AuthenticationManager getAuthManager() {
        return AuthenticationManager.getInstance(this);
    }

    public PopUpManager getPopUpManager() {
        return PopUpManager.getInstance();
    }

    /**
     * Dismisses the popup at once when it belongs to this screen.
     */
    public void dismissNow() {
        getPopUpManager().dismiss(this);
    }

    /**
     * Dismisses the popup whichever screen showed it.
     */
    public void dismissForce() {
        getPopUpManager().dismiss(this, true);
    }

    public void dismissDelayed() {
        getPopUpManager().dismissDelayed(this);
    }

    /**
     * Moves the view down by the status bar's height.
     */
    public void addStatusBarTopMarginsToView(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin += PackageUtils.getStatusBarHeight(this);
        view.setLayoutParams(params);
    }

    /**
     * Checks the watch again, then comes back to this screen.
     */
    public void launchHardwareCheckActivity() {
        OnBoardingUtils.launchHardwareCheckActivity(this);
    }

    /**
     * Starts the app again from its launcher screen, in a new task.
     */
    public static void doRestart(Context context) {
        Intent restart = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (restart != null) {
            restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(restart);
        }
    }

    /**
     * True once the watch holds as many saved designs as it may have (MAX_SAVED_CONFIGS).
     */
    public boolean maximumBespokeDesignsReached() {
        WatchFaceCollection bespoke = WatchFaceController.getInstance(this).getBespokeCollection();
        return bespoke != null && bespoke.getThemeItems().size() >= BespokeConstants.MAX_SAVED_CONFIGS;
    }

    /**
     * Fades the view out (hide) or back in to its behaviour's alpha after the delay in ms. A
     * hidden view's behaviour is disabled until it is enabled again.
     */
    public void fadeView(View view, Animator animator, CollectionViewBehaviour behaviour, boolean hide, int delay) {
        if (view == null) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        if (behaviour != null && hide) {
            behaviour.setEnabled(false);
        }
        float alpha = hide ? 0f : (behaviour != null ? behaviour.getAlpha() : 1f);
        view.animate().alpha(alpha).setStartDelay(delay).start();
    }
}
