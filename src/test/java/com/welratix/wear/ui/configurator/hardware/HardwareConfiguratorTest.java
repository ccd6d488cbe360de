/*
 * Checks the hardware configurator: picking module, horns and strap pages, saving them with done,
 * and leaving with or without changes. choose turns a header index into its pager row through the
 * HardwareDeviceUtils translation scheme for the selected device, so headers and rows need not
 * share an order. Saved choices are read back from PathCache by serial, and the drawer flow also
 * checks that home's watch preview changes and that the earlier configurator preview file is
 * deleted.
 */
package com.welratix.wear.ui.configurator.hardware;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.PicassoProvider;
import com.welratix.wear.R;
import com.welratix.wear.services.authentication.AuthenticationManager;
import com.welratix.wear.services.authentication.api.auth.Device;
import com.welratix.wear.ui.navigation.NavigationActivity;
import com.welratix.wear.watchfaces.controller.WatchHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hardware configurator with the stand-in watch (serial SCA1000001, third generation) paired and chosen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HardwareConfiguratorTest {
    /**
     * Serial of the watch paired in setup; saved hardware choices and preview files are keyed by
     * it.
     */
    private static final String SERIAL = "SCA1000001";

    @Before
    public void pairAndChoose() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class); // started with the process on a phone
        WatchHome.pairAndChoose(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds the configurator through setup and idles the main looper for 300 ms, so its headers
     * and pagers exist before a test touches them.
     */
    private static ActivityController<HardwareConfiguratorActivity> open() {
        ActivityController<HardwareConfiguratorActivity> controller =
                Robolectric.buildActivity(HardwareConfiguratorActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        return controller;
    }

    /** Taps header i (module, horns, strap) and swipes the pager it brings forward to the given page. */
    private static void choose(HardwareConfiguratorActivity activity, int header, int page) {
        ViewGroup headers = activity.findViewById(R.id.headerContainer);
        headers.getChildAt(header).performClick();
        ViewGroup rows = activity.findViewById(R.id.pagerContainer);
        // The header index is translated into a row of pagerContainer, and each row's first child
        // is its ViewPager.
        int row = HardwareDeviceUtils.getTranslationScheme(AuthenticationManager.getInstance(activity).selectedDevice().getWatchDevice())[header];
        ViewPager pager = (ViewPager) ((ViewGroup) rows.getChildAt(row)).getChildAt(0);
        // With smoothScroll false the page changes at once, so a single idle() applies it.
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home's burger opens the drawer; its watch preview opens the configurator; done hands the result back to home. */
    @Test
    public void theDrawerWatchOpensTheConfiguratorAndThenShowsTheChosenHardware() throws Exception {
        NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ImageView preview = home.findViewById(R.id.watch);
        // The preview must first show a bitmap, which is kept for comparison after the change.
        WatchHome.settleUntil(() -> preview.getDrawable() instanceof BitmapDrawable, 5000);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        home.findViewById(R.id.burger).performClick();
        // Waits for the drawer to open before its watch view is clicked.
        WatchHome.settle(800);
        home.findViewById(R.id.watch_click_view).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        HardwareConfiguratorActivity activity = Robolectric.buildActivity(HardwareConfiguratorActivity.class, started.intent).setup().get();
        WatchHome.settle(300);
        choose(activity, 0, 0);
        assertEquals("Module", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // Module page 0, horns page 1, strap page 1: the saved array later reads {1, 1, 0}, so its
        // order is not the header order.
        choose(activity, 1, 1);
        choose(activity, 2, 1);
        Device device = AuthenticationManager.getInstance(activity).selectedDevice();
        HardwareRenderer.storeConfiguratorPreview(shown, device); // as the design studio's hardware preview does
        // The stored preview's path is taken now, before done replaces it, so that its deletion
        // can be checked.
        File oldPreview = new File(PathCache.get(HardwareRenderer.getAccessorConfiguratorPreviewKey(SERIAL)));

        activity.findViewById(R.id.tvDone).performClick();
        WatchHome.idleUntil(activity::isFinishing);
        shadowOf(home).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        // A reference comparison that waits for a new bitmap object; sameAs below then checks that
        // the pixels really differ.
        WatchHome.settleUntil(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap() != shown, 5000);

        assertArrayEquals(new int[]{1, 1, 0}, PathCache.getSavedConfig(SERIAL));
        assertFalse(((BitmapDrawable) preview.getDrawable()).getBitmap().sameAs(shown));
        assertFalse("the old hardware preview is deleted", oldPreview.exists());
        // The front-of-card image for this serial must decode to a bitmap with a real height.
        assertTrue(BitmapFactory.decodeFile(PathCache.get(HardwareRenderer.getFrontOfCardKey(SERIAL))).getHeight() > 0);
    }

    @Test
    public void leavingWithChangesAsksFirstAndLeavingUnchangedDoesNot() throws Exception {
        // Saving first makes {1, 0, 1} the baseline, so opening and backing out without changes
        // leaves at once.
        PathCache.saveConfig(SERIAL, new int[]{1, 0, 1});
        HardwareConfiguratorActivity activity = open().get();
        activity.onBackPressed();
        assertTrue("the saved choice is the baseline", activity.isFinishing());

        activity = open().get();
        choose(activity, 1, 1);
        // btnCross after a change shows the errorBlack dialog instead of finishing.
        activity.findViewById(R.id.btnCross).performClick();
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.errorBlack).isShown());
        activity.findViewById(R.id.continueBtn).performClick(); // "Exit"
        assertTrue(activity.isFinishing());
        // Exiting discards the change: the saved array is still the baseline, and no choice was
        // saved under another serial.
        assertArrayEquals(new int[]{1, 0, 1}, PathCache.getSavedConfig(SERIAL));
        assertNull(PathCache.getSavedConfig("ANB2000002"));
    }
}
