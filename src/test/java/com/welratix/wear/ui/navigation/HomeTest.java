/*
 * Robolectric tests of NavigationActivity after the watch check. Each test pairs a watch through
 * `WatchHome.pairAndChoose` and serves a versions JSON with `StaticWebServer`, which home reads to
 * decide on update dialogs. Each test builds home with `openHome`, waits on visible state with
 * `WatchHome.settleUntil`, and then checks the welcome text and collection cards, the drawer and
 * its FAQ link, a face change pushed from the watch, the optional and mandatory update dialogs, or
 * the badge for new partner faces. `noPartnerFaces` sets a system property pointing at an empty
 * partner store. `tearDown` stops the server and clears both properties so they do not carry over
 * into later tests.
 */
package com.welratix.wear.ui.navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.StandInWatch;
import com.google.android.gms.wearable.WatchLink;
import com.welratix.wear.R;
import com.welratix.wear.services.messaging.PopUpManager;
import com.welratix.wear.ui.partnership.PartnershipWatchfacesActivity;
import com.welratix.wear.ui.views.CollectionCardLayout;
import com.welratix.wear.utils.CommonPreferencesUtil;
import com.welratix.wear.utils.NotificationsUtils;
import com.welratix.wear.utils.wearable.WearableUtils;
import com.welratix.wear.watchfaces.WatchFaceCollection;
import com.welratix.wear.watchfaces.controller.WatchFaceController;
import com.welratix.wear.watchfaces.controller.WatchHome;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.web.StaticWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home (NavigationActivity) after the watch check, with the stand-in watch paired and the web stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeTest {
    /**
     * These fields are set by `openHome` and shared with the tests. The controller lets a test
     * recreate, pause, resume or destroy home.
     */
    private StaticWebServer web;
    private StandInWatch watch;
    private ActivityController<NavigationActivity> home;

    @After
    public void tearDown() {
        // The server is null when a test fails before `openHome` has started it.
        if (web != null) web.stop();
        System.clearProperty(StaticWebServer.URL_PROPERTY);
        System.clearProperty("firestore.data");
    }

    /** No partner faces in the store and the Heuer 01 message already acted on, so the welcome text is the most recently worn one. */
    public static void noPartnerFaces() throws Exception {
        // Marks this notification message as handled, so it cannot take the welcome text's place.
        CommonPreferencesUtil.disableNotificationMessage(NotificationsUtils.THS_HEUER01_AVAILABLE_MESSAGE_INDEX);
        File store = Files.createTempDirectory("firestore").toFile();
        // The partnerships file holds an empty JSON object, which is the "no partner faces" case.
        Files.writeString(new File(store, "partnerships.json").toPath(), "{}");
        // This system property is cleared again in `tearDown`.
        System.setProperty("firestore.data", store.getPath());
    }

    /** Runs the drawer's slide as the screen's frames would. */
    private static void slide(DrawerLayout drawer) throws Exception {
        // Forty rounds of 20 ms give the drawer about 800 ms of frames to finish opening or
        // closing.
        for (int i = 0; i < 40; i++) {
            // Each `computeScroll` call moves the drawer one step of its settle, just as a drawn
            // frame would.
            drawer.computeScroll();
            WatchHome.settle(20);
        }
    }

    /** The watch check has chosen the watch; home opens with the update host naming this watch version. */
    private NavigationActivity openHome(String watchLatest) throws Exception {
        // The returned watch is kept so a test can later push data items from it.
        watch = WatchHome.pairAndChoose(RuntimeEnvironment.getApplication());
        File root = Files.createTempDirectory("web").toFile();
        // The versions file sits at this relative path under the served root.
        File versions = new File(root, "example-version-config/current-versions.json");
        versions.getParentFile().mkdirs();
        // The same `watchLatest` value is written under two keys, so whichever of the two the
        // check reads, it sees one version.
        Files.writeString(versions.toPath(), "{\"companion\": \"3.1.0\", \"glacier\": \"1.9.9\", \"spectralite\": \""
                + watchLatest + "\", \"anthracite\": \"" + watchLatest + "\"}");
        web = StaticWebServer.startAndPoint(root);
        // `setup` takes the activity through create, start and resume, and the controller is kept
        // for later lifecycle calls.
        home = Robolectric.buildActivity(NavigationActivity.class).setup();
        return home.get();
    }

    /**
     * Returns the welcome text. It is empty until home has loaded, which is why tests wait on its
     * length.
     */
    private static String welcome(NavigationActivity activity) {
        return ((TextView) activity.findViewById(R.id.collection_welcome_text)).getText().toString();
    }

    @Test
    public void homeShowsTheWatchCollectionsAndNamesTheCurrentOne() throws Exception {
        noPartnerFaces();
        NavigationActivity activity = openHome("3.1.0");
        WatchHome.settleUntil(() -> welcome(activity).length() > 0, 10000);
        CollectionCardLayout cards = activity.findViewById(R.id.collection_cards);
        WatchHome.settleUntil(() -> cards.getChildCount() > 0, 3000);

        // The controller's collection count is checked directly, apart from how many cards are
        // laid out.
        assertEquals(18, WatchFaceController.getInstance(activity).getCollections().size());
        assertTrue(cards.getChildCount() > 0);
        // The welcome text is the failure message. It must start with the "Most recently worn"
        // prefix and end with the 3-hand collection name.
        assertTrue(welcome(activity), welcome(activity).startsWith("Most recently worn")
                && welcome(activity).endsWith(activity.getString(R.string.collection_3hand)));
        // This passes when no popup is showing, or when only the progress popup is.
        assertFalse(PopUpManager.getInstance().isShowing() && !PopUpManager.getInstance().isShowingProgress());
    }

    /** Home made again (turned, say) finishes its collection load: the add button shows and the sync popup goes. */
    @Test
    public void aRecreatedHomeFinishesItsLoadAndTakesTheSyncPopupDown() throws Exception {
        noPartnerFaces();
        NavigationActivity first = openHome("3.1.0");
        // The add button becoming visible is the sign that the first instance has finished loading
        // its collections.
        WatchHome.settleUntil(() -> first.findViewById(R.id.add_design).getVisibility() == View.VISIBLE, 10000);

        // `recreate` destroys `first` and builds a new activity, which the controller then
        // returns.
        home.recreate();
        NavigationActivity again = home.get();
        WatchHome.settleUntil(() -> again.findViewById(R.id.add_design).getVisibility() == View.VISIBLE, 10000);
        // The new instance must take down the sync progress popup itself, not leave it showing.
        WatchHome.settleUntil(() -> !PopUpManager.getInstance().isShowingProgress(), 5000);

        assertEquals(View.VISIBLE, again.findViewById(R.id.add_design).getVisibility());
        assertFalse(PopUpManager.getInstance().isShowingProgress());
    }

    @Test
    public void theBurgerOpensTheDrawerAndItsFaqOpensTheFaqPage() throws Exception {
        NavigationActivity activity = openHome("3.1.0");
        WatchHome.settleUntil(() -> welcome(activity).length() > 0, 10000);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        activity.findViewById(R.id.burger).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // Tapping the support entry must close the drawer as well as start the FAQ page. The slide
        // is run so the close can finish before it is checked.
        activity.findViewById(R.id.tv_support).performClick();
        slide(drawer);
        WatchHome.settle(1500);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        Intent faq = shadowOf(activity).getNextStartedActivity();
        assertNotNull(faq);
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        // The FAQ is opened as an ACTION_VIEW intent whose data is the URL string resource.
        assertEquals(activity.getString(R.string.url_faq), faq.getDataString());
    }

    @Test
    public void aFaceChosenOnTheWatchShowsOnTheOpenHome() throws Exception {
        noPartnerFaces();
        NavigationActivity activity = openHome("3.1.0");
        WatchHome.settleUntil(() -> welcome(activity).length() > 0, 10000);

        List<Intent> heard = new ArrayList<>();
        // The receiver is registered on the activity with RECEIVER_NOT_EXPORTED, the flag newer
        // platform levels require for a receiver registered at runtime. It records every update
        // broadcast that home sends.
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("com.welratix.wear.update"), Context.RECEIVER_NOT_EXPORTED);
        // Starts from the watch's current data map and replaces only the current face, with the
        // GMT watch face component.
        DataMap face = WatchHome.fromWatch(watch);
        face.putString(WearableUtils.WatchFace.CURRENT_WATCH_FACE, "com.welratix.wear/com.welratix.wear.faces.GMTWatchFace");
        watch.putItem(WatchHome.WATCH_FACE, face);
        // Putting the item and waiting for delivery carries the change to the phone before home is
        // observed.
        WatchLink.awaitDelivery();
        String gmt = activity.getString(R.string.collection_gmt);
        WatchHome.settleUntil(() -> welcome(activity).contains(gmt), 5000);

        assertTrue(welcome(activity), welcome(activity).contains(gmt));
        // the update names the collection, so an open GMT collection takes it as its own
        assertEquals(WatchFaceCollection.CollectionType.CLASSIC_GMT, heard.get(0).getSerializableExtra("extra.collection_type"));
    }

    @Test
    public void aWatchOnAnOlderVersionGetsTheOptionalOrMandatoryUpdateDialog() throws Exception {
        // The update host reports 3.1.1 as the latest version, which must bring up the optional
        // dialog text.
        NavigationActivity activity = openHome("3.1.1");
        WatchHome.settleUntil(() -> PopUpManager.getInstance().isShowing(), 5000);
        View optional = WatchHome.shown(R.id.text);
        assertEquals(activity.getString(R.string.update_your_watch_optional_generic), ((TextView) optional).getText().toString());

        // The first server and its properties are cleared and home is destroyed, so the second
        // `openHome` pairs and serves afresh.
        tearDown();
        home.pause().stop().destroy();
        // With 3.2.0 as the latest version, the dialog must show the mandatory text instead.
        activity = openHome("3.2.0");
        WatchHome.settleUntil(() -> PopUpManager.getInstance().isShowing(), 5000);
        assertEquals(activity.getString(R.string.update_your_watch_generic), ((TextView) WatchHome.shown(R.id.text)).getText().toString());
    }

    @Test
    public void unseenPartnerFacesShowTheNewBadgeThatOpensTheListUntilAllAreSeen() throws Exception {
        // Unlike `noPartnerFaces`, this test leaves `firestore.data` unset, so the partner list is
        // not the empty one.
        CommonPreferencesUtil.disableNotificationMessage(NotificationsUtils.THS_HEUER01_AVAILABLE_MESSAGE_INDEX);
        NavigationActivity activity = openHome("3.1.0");
        String available = activity.getString(R.string.wf_new_watchfaces_available);
        WatchHome.settleUntil(() -> welcome(activity).equals(available), 10000);
        View badge = activity.findViewById(R.id.iv_new);
        TextView cta = activity.findViewById(R.id.messageCta);
        assertEquals(available, welcome(activity));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(activity.getString(R.string.wf_add_watchface), cta.getText().toString());

        // The badge and the call-to-action both start PartnershipWatchfacesActivity, and each
        // click is read from the started-activity queue in turn.
        badge.performClick();
        assertEquals(PartnershipWatchfacesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        cta.performClick();
        assertEquals(PartnershipWatchfacesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Marks these three partner faces as seen. The pause and resume then give home a chance to
        // check again.
        CommonPreferencesUtil.addSeenPartnershipWatchfaces(List.of("com.example.partners.aurora", "com.example.partners.meridian", "com.example.partners.tidal"));
        home.pause().resume();
        WatchHome.settleUntil(() -> badge.getVisibility() != View.VISIBLE, 5000);
        // The badge is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }
}
