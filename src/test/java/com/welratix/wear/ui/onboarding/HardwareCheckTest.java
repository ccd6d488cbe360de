/*
 * Robolectric tests of how HardwareCheckActivity routes a user. It runs an update check against a
 * web folder served through `Phone.start`, looks up watches through `WatchLink`, and shows the
 * screen it chooses as a fragment in `R.id.holder`. `fromTour` builds the activity as the tour's
 * "get started" would, `holderIs` polls for a fragment type, and `tapRow` clicks a row in the
 * watch-type chooser. Results are read from the fragment in the holder, from `nextStarted` for the
 * launched activity or intent, and from `PreferencesUtil` for the registered and chosen serials.
 * Two tests first run `aNewWatchIsRegisteredThenHomeOpens` to leave a watch registered, then stop
 * its server and start the check again.
 */
package com.welratix.wear.ui.onboarding;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.wearable.WatchLink;
import com.welratix.wear.PreferencesUtil;
import com.welratix.wear.R;
import com.welratix.wear.services.messaging.PopUpManager;
import com.welratix.wear.ui.onboarding.carousel.CarouselActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import standin.web.StaticWebServer;

import static com.welratix.wear.PairedPhone.settle;
import static com.welratix.wear.PairedPhone.until;
import static com.welratix.wear.ui.onboarding.Phone.nextStarted;
import static com.welratix.wear.ui.onboarding.Phone.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The watch check from the tour's "get started": update check, lookup and the screens it routes to. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HardwareCheckTest {

    /**
     * The class name is kept as a string because `nextStarted` is compared as a string.
     */
    private static final String HOME = "com.welratix.wear.ui.navigation.NavigationActivity";
    /**
     * The server and activity the current test started, which `tearDown` and the helpers read.
     */
    private StaticWebServer web;
    private HardwareCheckActivity activity;

    @After
    public void tearDown() {
        if (web != null) web.stop();
        System.clearProperty(StaticWebServer.URL_PROPERTY);
    }

    private HardwareCheckActivity fromTour(String webFolder) throws Exception {
        // Keeps the server in the field so `tearDown` can stop it.
        web = Phone.start(webFolder);
        return fromTour();
    }

    /** The tour's "get started", with the update host as the test left it. */
    private HardwareCheckActivity fromTour() {
        // `WatchLink` is attached before the activity is built, so the lookup sees whichever
        // watches are paired.
        WatchLink.attach(RuntimeEnvironment.getApplication());
        // The carousel extra marks the start as coming from the tour. Tests that leave it out land
        // on the watch-type chooser instead.
        activity = Robolectric.buildActivity(HardwareCheckActivity.class,
                new Intent().putExtra(HardwareCheckActivity.EXTRA_FROM_CAROUSEL, true)).setup().get();
        return activity;
    }

    private Fragment holder() {
        // Returns whatever fragment currently fills the holder, or null when there is none.
        return activity.getSupportFragmentManager().findFragmentById(R.id.holder);
    }

    private boolean holderIs(Class<?> type) {
        // `until` polls for up to 15000 ms and returns false on timeout, which makes the caller's
        // `assertTrue` fail.
        return until(() -> type.isInstance(holder()), 15000);
    }

    private void tapRow(int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The short settle lets the recycler lay out its rows. `findViewHolderForAdapterPosition`
        // only returns a holder for a row that has been laid out.
        settle(100);
        // The click goes to the inner `watch_info_view`, not to the row's item view.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.watch_info_view).performClick();
        settle(200);
    }

    @Test
    public void aNewWatchIsRegisteredThenHomeOpens() throws Exception {
        fromTour("stubs/web");
        assertTrue(holderIs(RegisterFragment.class));
        assertTrue(until(() -> activity.isFinishing(), 10000));
        assertEquals(HOME, nextStarted(activity));
        // Exactly one serial ends up in the registered list, and the same serial becomes the
        // chosen one.
        assertEquals(java.util.List.of("SCA1000001"), PreferencesUtil.getRegisterDevice());
        assertEquals("SCA1000001", PreferencesUtil.getChosenOneSerial());
    }

    @Test
    public void aRegisteredWatchOpensHomeStraightAway() throws Exception {
        aNewWatchIsRegisteredThenHomeOpens();
        // The earlier run's server is stopped before `fromTour` starts another one in the same
        // field.
        web.stop();
        // With onboarding marked complete, the check must open home without showing
        // RegisterFragment.
        PreferencesUtil.setHasCompletedOnboarding();
        HardwareCheckActivity again = fromTour("stubs/web");
        assertTrue(until(again::isFinishing, 15000));
        assertEquals(HOME, nextStarted(again));
        // `holder()` reads the `activity` field, which `fromTour` has already set to `again`.
        assertFalse(holder() instanceof RegisterFragment);
    }

    @Test
    public void anOptionalUpdateOffersTheStoreAndLaterGoesOn() throws Exception {
        fromTour("stubs/web-optional");
        // The optional update dialog is ready once its primary button is shown.
        assertTrue(until(() -> shown(R.id.cta_primary) != null, 5000));
        assertEquals("A new version of the app is available.", ((TextView) shown(R.id.text)).getText().toString());
        shown(R.id.cta_primary).performClick();
        // `nextStarted` gives action and data joined by a space.
        assertEquals("android.intent.action.VIEW market://details?id=com.welratix.wear", nextStarted(activity));
        // The settle gives the dialog time to show its secondary button again after the store
        // intent.
        settle(500);
        assertEquals("Later", ((TextView) shown(R.id.cta_secondary)).getText().toString());
        shown(R.id.cta_secondary).performClick();
        // Choosing "Later" continues the normal flow to registration.
        assertTrue(holderIs(RegisterFragment.class));
    }

    @Test
    public void aMandatoryUpdateLetsTheUserOnlyUpdateOrExit() throws Exception {
        fromTour("stubs/web-mandatory");
        assertTrue(until(() -> shown(R.id.cta_secondary) != null, 5000));
        TextView exit = (TextView) shown(R.id.cta_secondary);
        assertEquals("Exit", exit.getText().toString());
        exit.performClick();
        // Exit finishes the activity while the holder still shows ConciergeLoadingFragment, so the
        // check never moved on.
        assertTrue(activity.isFinishing());
        assertTrue(holder() instanceof ConciergeLoadingFragment);
    }

    @Test
    public void anUnreachableUpdateHostGoesStraightToTheLookup() throws Exception {
        Phone.start("stubs/web").stop(); // the base URL now names a local port nothing listens on
        fromTour();
        // The failed update check shows no popup and the lookup goes on.
        assertTrue(holderIs(RegisterFragment.class));
        assertFalse(PopUpManager.getInstance().isShowing());
    }

    @Test
    public void twoWatchesAreListedAndTheChosenOneIsRegistered() throws Exception {
        web = Phone.start("stubs/web");
        WatchLink.attach(RuntimeEnvironment.getApplication());
        // A second watch is paired alongside the first.
        WatchLink.watch("ANB2000002").pair();
        // Without the carousel extra, the check opens on the watch-type chooser.
        activity = Robolectric.buildActivity(HardwareCheckActivity.class).setup().get();
        assertTrue(holderIs(WatchChooserFragment.class));
        tapRow(1); // connected modular
        assertTrue(holderIs(ChooseWatchFragment.class));
        ListView list = activity.findViewById(R.id.listView);
        // header, two watches, pairing help row, footer, once the watch lookups running alongside have settled
        assertTrue(until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 5000));
        // Position 0 is the header, so the two watches are at positions 1 and 2.
        View second = list.getAdapter().getView(2, null, list);
        assertEquals("SCA1000001", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText().toString());
        assertEquals("ANB2000002", ((TextView) second.findViewById(R.id.name)).getText().toString());
        // Picks the second watch, passing 2 as both position and ID.
        list.performItemClick(second, 2, 2);
        assertTrue(holderIs(RegisterFragment.class));
        assertTrue(until(activity::isFinishing, 10000));
        assertEquals(HOME, nextStarted(activity));
        assertEquals("ANB2000002", PreferencesUtil.getChosenOneSerial());
    }

    @Test
    public void withoutAWatchTheChooserLeadsToPairingHelpAndDiscover() throws Exception {
        web = Phone.start("stubs/web");
        WatchLink.attach(RuntimeEnvironment.getApplication());
        // With the first watch unpaired, the check finds no watch to register.
        WatchLink.watch("SCA1000001").unpair();
        activity = Robolectric.buildActivity(HardwareCheckActivity.class).setup().get();
        assertTrue(holderIs(WatchChooserFragment.class));
        // The back control is fully visible here. On the disconnected screen later in this class
        // it is hidden.
        assertEquals(1f, activity.findViewById(R.id.back).getAlpha(), 0f);
        tapRow(1); // connected modular
        // Tapping the modular row stores that choice in preferences.
        assertTrue(PreferencesUtil.hasConnectedModular());
        assertTrue(holderIs(NoWatchFragment.class));
        assertTrue(until(() -> shown(R.id.pair_now_btn) != null, 3000));
        shown(R.id.pair_now_btn).performClick();
        assertTrue(holderIs(PairingHelpFragment.class));
        assertTrue(until(() -> shown(R.id.tv_open_wear_os) != null, 3000));
        // Only the plain "open Wear OS" control is shown, not the row variant.
        assertNull(shown(R.id.tv_open_row_wear_os));
        shown(R.id.tv_open_wear_os).performClick();
        // The started component is the Wear OS app's launcher activity.
        assertEquals("com.google.android.wearable.app.Launcher", nextStarted(activity));

        // Back from this flow returns to the carousel and finishes the check.
        activity.findViewById(R.id.back).performClick();
        assertEquals(CarouselActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void discoverShowsTheDemoAndLearnMoreOpensThePage() throws Exception {
        web = Phone.start("stubs/web");
        WatchLink.attach(RuntimeEnvironment.getApplication());
        WatchLink.watch("SCA1000001").unpair();
        // With the modular choice already stored, the check skips the chooser and goes straight to
        // NoWatchFragment.
        PreferencesUtil.setHasConnectedModular();
        activity = Robolectric.buildActivity(HardwareCheckActivity.class).setup().get();
        assertTrue(holderIs(NoWatchFragment.class));
        assertTrue(until(() -> shown(R.id.no_tag_watch_btn) != null, 3000));
        shown(R.id.no_tag_watch_btn).performClick();
        assertTrue(holderIs(DiscoverTagFragment.class));
        assertTrue(until(() -> shown(R.id.learnMore) != null, 3000));
        // The settle gives the retail frame time to gain its content before the frame is checked.
        settle(3000);
        View frame = shown(R.id.frameRetail);
        assertTrue(((android.view.ViewGroup) frame).getChildCount() > 0);
        shown(R.id.learnMore).performClick();
        assertEquals("android.intent.action.VIEW https://www.watchbrand.example/discover", nextStarted(activity));
    }

    /** With no watch paired, the chooser's first row (new connected) leads to the other app's button. */
    private TextView otherAppButton() throws Exception {
        // The helper does not start a web server, so each caller starts one first.
        WatchLink.attach(RuntimeEnvironment.getApplication());
        WatchLink.watch("SCA1000001").unpair();
        activity = Robolectric.buildActivity(HardwareCheckActivity.class).setup().get();
        assertTrue(holderIs(WatchChooserFragment.class));
        tapRow(0); // new connected
        assertTrue(holderIs(DownloadAppFragment.class));
        settle(500);
        // The caller reads this button's text, which depends on whether the other app is
        // installed.
        return (TextView) shown(R.id.btn_cta);
    }

    @Test
    public void theOtherWatchTypesOfferTheOtherApp() throws Exception {
        web = Phone.start("stubs/web");
        TextView cta = otherAppButton();
        // With no other app installed, the button offers a download from the store.
        assertEquals("Download the app", cta.getText().toString());
        assertEquals("Your watch works with our other app. Open it to continue.", ((TextView) shown(R.id.view_text)).getText().toString());
        cta.performClick();
        assertEquals("android.intent.action.VIEW market://details?id=com.welratix.companion", nextStarted(activity));
    }

    /** The other app installed without a launcher activity: its open button falls back to the store. */
    @Test
    public void theOtherAppInstalledWithoutALauncherOpensTheStore() throws Exception {
        web = Phone.start("stubs/web");
        // The package info has no activities, so the package has no launcher activity to open.
        PackageInfo companion = new PackageInfo();
        companion.packageName = "com.welratix.companion";
        companion.applicationInfo = new ApplicationInfo();
        companion.applicationInfo.packageName = companion.packageName;
        // This registers the package with the shadow package manager, so the app sees it as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(companion);
        TextView cta = otherAppButton();
        // The button now says "Open the app", but the click still falls back to the store listing.
        assertEquals("Open the app", cta.getText().toString());
        cta.performClick();
        assertEquals("android.intent.action.VIEW market://details?id=com.welratix.companion", nextStarted(activity));
    }

    @Test
    public void aLostWatchShowsDisconnectedUntilItIsPairedAgain() throws Exception {
        aNewWatchIsRegisteredThenHomeOpens();
        web.stop();
        PreferencesUtil.setHasCompletedOnboarding();
        // This has the same effect as tapping the modular row in the chooser.
        PreferencesUtil.setHasConnectedModular(); // a user who told the watch-type chooser theirs is modular
        // The earlier run stopped its server, so a new one is started for this check.
        web = Phone.start("stubs/web");
        // The watch registered earlier is now unpaired, so the check sees it as lost.
        WatchLink.watch("SCA1000001").unpair();
        activity = Robolectric.buildActivity(HardwareCheckActivity.class).setup().get();
        assertTrue(holderIs(WatchDisconnectedFragment.class));
        // On the disconnected screen the back control is fully transparent.
        assertEquals(0f, activity.findViewById(R.id.back).getAlpha(), 0f);
        assertTrue(until(() -> shown(R.id.title) != null, 3000));
        assertEquals("Watch disconnected", ((TextView) shown(R.id.title)).getText().toString());
        // After 3500 ms the searching title is replaced by the error view with its "Try again"
        // button.
        settle(3500);
        assertNull(shown(R.id.title));
        assertEquals("Could not find your watch", ((TextView) shown(R.id.error_title)).getText().toString());
        assertEquals("Try again", ((TextView) shown(R.id.continueBtn)).getText().toString());
        shown(R.id.continueBtn).performClick();
        // "Try again" brings the searching title back.
        assertTrue(until(() -> shown(R.id.title) != null, 2000));
        // Once the watch is paired again, the ongoing search finds it and home opens.
        WatchLink.watch("SCA1000001").pair();
        assertTrue(until(activity::isFinishing, 10000));
        assertEquals(HOME, nextStarted(activity));
    }
}
