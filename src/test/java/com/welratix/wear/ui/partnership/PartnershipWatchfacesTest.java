/*
 * Covers PartnershipWatchfacesActivity, which lists partner watch faces, badges the unseen ones
 * and, on a tap, sends a message to the paired watch. setUp serves stubs/storage from a local
 * StaticWebServer and points the firebase.storage.url property at it. It also pairs a watch that
 * publishes the meridian standalone and fetches that watch's standalones once, so meridian counts
 * as installed. The two offline tests remove the active network to reach the no-connection dialog;
 * one also sets an unreachable data folder to reach the failed-fetch message.
 */
package com.welratix.wear.ui.partnership;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.StandInWatch;
import com.welratix.wear.PairedPhone;
import com.welratix.wear.R;
import com.welratix.wear.services.authentication.AuthenticationManager;
import com.welratix.wear.utils.CommonPreferencesUtil;
import com.welratix.wear.utils.wearable.StandaloneSyncUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import standin.web.StaticWebServer;

import static com.welratix.wear.PairedPhone.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The partner list from the Firestore stand-in (aurora, meridian, tidal); the watch has meridian installed. */
@RunWith(RobolectricTestRunner.class)
public class PartnershipWatchfacesTest {

    private StaticWebServer storage;
    private StandInWatch watch;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Touches the app's picasso content provider once, so it is set up before any activity
        // asks for images.
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".com.squareup.picasso").close();
        storage = StaticWebServer.start(new File("stubs/storage"));
        System.setProperty("firebase.storage.url", storage.url());
        watch = PairedPhone.pair();
        watch.publishStandalone("com.example.partners.meridian", "Meridian", 0L, "1:Meridian");
        // Runs getStandalones on its own thread and blocks on the Future until the list is
        // collected, so the fetch is finished before any test starts.
        Executors.newSingleThreadExecutor().submit(() -> StandaloneSyncUtils.getStandalones(watch.getNodeId(),
                AuthenticationManager.getInstance(app).getWearableClient()).toList().blockingGet()).get();
    }

    @After
    public void tearDown() {
        // Stops the server and clears the property so later tests don't reach a dead URL.
        storage.stop();
        System.clearProperty("firebase.storage.url");
    }

    /**
     * Reads each visible row as its title, with " (new)" appended when the iv_new badge is shown,
     * giving strings such as "Tidal (new)".
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView isNew = list.getChildAt(i).findViewById(R.id.iv_new);
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText() + (isNew.isShown() ? " (new)" : ""));
        }
        return rows;
    }

    @Test
    public void listsUninstalledFacesUnseenFirstAndTappingOneAsksTheWatch() {
        // Aurora is marked as seen beforehand, so only tidal carries the badge and comes first;
        // meridian is left out because the watch has it installed.
        CommonPreferencesUtil.addSeenPartnershipWatchfaces(List.of("com.example.partners.aurora"));
        ActivityController<PartnershipWatchfacesActivity> controller = Robolectric.buildActivity(PartnershipWatchfacesActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv_watchfaces);
        // until returns whether the condition held in time, hence the assertTrue around it; two
        // rows means meridian is absent.
        assertTrue(until(() -> list.getChildCount() == 2, 5000));
        assertEquals(List.of("Tidal (new)", "Aurora"), rows(list));
        assertEquals("Tide and moon phase at a glance.", ((TextView) list.getChildAt(0).findViewById(R.id.tv_description)).getText());
        ImageView icon = list.getChildAt(0).findViewById(R.id.iv_icon);
        assertTrue(until(() -> icon.getDrawable() != null, 5000));

        list.getChildAt(0).performClick();
        // The tap sends the face's package name as the message data on the bespoke/market path,
        // and the error content is then shown.
        assertTrue(until(() -> !watch.received().isEmpty(), 5000));
        MessageEvent asked = watch.received().get(0);
        assertEquals("/com.welratix.wear/bespoke/market", asked.getPath());
        assertEquals("com.example.partners.tidal", new String(asked.getData()));
        assertTrue(controller.get().findViewById(R.id.error_content).isShown());
        assertTrue(until(() -> CommonPreferencesUtil.getSeenPartnershipWatchfaces().contains("com.example.partners.tidal"), 5000)); // saved on a background thread

        // After a pause and resume, the wait for a second item decoration is expected to run out;
        // exactly one must remain, so resuming adds none.
        controller.pause().resume();
        until(() -> list.getItemDecorationCount() > 1, 2000);
        assertEquals(1, list.getItemDecorationCount());
    }

    @Test
    public void withoutNetworkTheNoConnectionDialogShows() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the activity shows its no-connection dialog as soon as setup
        // finishes.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PartnershipWatchfacesActivity activity = Robolectric.buildActivity(PartnershipWatchfacesActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.error_title);
        assertTrue(title.isShown());
        assertEquals("No connection", title.getText().toString());
    }

    /** Offline, the no-connection dialog shown again on resume still closes on OK, and a failed fetch says so. */
    @Test
    public void offlineTheDialogShownAgainOnResumeClosesOnOkAndAFailedFetchSaysSo() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Points firestore.data at stubs/unreachable so the partner fetch fails; the finally block
        // clears it for other tests.
        System.setProperty("firestore.data", "stubs/unreachable");
        try {
            ActivityController<PartnershipWatchfacesActivity> controller = Robolectric.buildActivity(PartnershipWatchfacesActivity.class).setup();
            // The pause and resume show the dialog a second time; the test then checks that one OK
            // click still removes the errorBlack overlay.
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            controller.get().findViewById(R.id.continueBtn).performClick();
            until(() -> controller.get().findViewById(R.id.errorBlack) == null, 2000);
            View overlay = controller.get().findViewById(R.id.errorBlack);
            // The overlay counts as closed whether it was removed from the tree or only hidden.
            assertTrue("the overlay is gone", overlay == null || !overlay.isShown());
            TextView message = controller.get().findViewById(R.id.tv_partnership);
            String noConnection = controller.get().getString(R.string.wf_no_connection_message);
            assertTrue(until(() -> message.getText().toString().equals(noConnection), 3000));
        } finally {
            System.clearProperty("firestore.data");
        }
    }
}
