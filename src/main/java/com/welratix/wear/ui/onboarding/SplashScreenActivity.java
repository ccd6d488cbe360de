/*
 * Splash screen that waits 500 ms and then routes either to the hardware check or, before
 * onboarding is finished, to the carousel, closing itself either way.
 */
package com.welratix.wear.ui.onboarding;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welratix.wear.PreferencesUtil;
import com.welratix.wear.R;
import com.welratix.wear.ui.onboarding.carousel.CarouselActivity;
import com.welratix.wear.utils.RunOn;

public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null to `super.onCreate` ignores any saved state, so a recreated splash always
        // starts fresh.
        super.onCreate(null);
        setContentView(R.layout.activity_splash);

        Runnable runnable;
        if (PreferencesUtil.hasCompletedOnboarding()) {
            runnable = this::launchHardwareCheckActivity;
        } else {
            runnable = this::launchCarouselActivity;
        }

        RunOn.mainThreadDelayed(runnable, 500L);
    }

    private void launchHardwareCheckActivity() {
        startActivity(new Intent(SplashScreenActivity.this, HardwareCheckActivity.class));
        // A zero transition makes the handoff look like one continuous screen.
        overridePendingTransition(0, 0);
        finish();
    }

    private void launchCarouselActivity() {
        // NEW_TASK with CLEAR_TASK empties the task, so back cannot return to earlier screens.
        startActivity(new Intent(SplashScreenActivity.this, CarouselActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

}
