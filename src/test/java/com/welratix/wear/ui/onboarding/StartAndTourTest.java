/*
 * Drives the splash screen and the onboarding carousel under Robolectric with a paused main
 * looper. The first test checks that the splash's choice of next screen follows the
 * onboarding-completed preference. The second pages through the carousel, then checks what its
 * get-started button launches and how the two preference flags end up.
 */
package com.welratix.wear.ui.onboarding;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welratix.wear.PreferencesUtil;
import com.welratix.wear.R;
import com.welratix.wear.ui.onboarding.carousel.CarouselActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static com.welratix.wear.PairedPhone.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start and its tour. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartAndTourTest {

    @Test
    public void aFirstStartOpensTheTourAndALaterOneTheWatchCheck() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Nothing has been started once setup ends; the hand-off to the next screen only appears
        // after settle(600).
        assertNull(shadowOf(splash).peekNextStartedActivity());
        settle(600);
        assertEquals(CarouselActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // With this flag set before a new splash is built, the same 600 wait leads to
        // HardwareCheckActivity instead of the carousel.
        PreferencesUtil.setHasCompletedOnboarding();
        splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        settle(600);
        assertEquals(HardwareCheckActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTourHasFivePagesAndGetStartedOpensTheWatchCheck() {
        // Both flags are set true here and asserted false at the end, so something on the
        // carousel's path resets them.
        PreferencesUtil.setHasCompletedOnboarding();
        PreferencesUtil.setHasConnectedModular();
        CarouselActivity tour = Robolectric.buildActivity(CarouselActivity.class).setup().get();
        ViewPager pager = tour.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Welcome", ((TextView) tour.findViewById(R.id.text1)).getText().toString());
        // Jumps to pages 1 through 4 without animation and settles 100 after each jump; on the
        // last page, index 4 of 5, text1 reads "Ready" and the tour-seen flag is set.
        for (int page = 1; page < 5; page++) {
            pager.setCurrentItem(page, false);
            settle(100);
        }
        assertEquals(4, pager.getCurrentItem());
        assertEquals("Ready", ((TextView) tour.findViewById(R.id.text1)).getText().toString());
        assertTrue(PreferencesUtil.hasSeenAppTour());

        tour.findViewById(R.id.getStarted).performClick();
        Intent next = shadowOf(tour).getNextStartedActivity();
        assertEquals(HardwareCheckActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(HardwareCheckActivity.EXTRA_FROM_CAROUSEL, false));
        assertTrue(tour.isFinishing());
        assertFalse(PreferencesUtil.hasCompletedOnboarding());
        assertFalse(PreferencesUtil.hasConnectedModular());
    }
}
