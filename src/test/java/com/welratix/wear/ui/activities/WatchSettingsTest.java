/*
 * Robolectric tests of the drawer's watch settings, enquiry and support screens after
 * PairedPhone.pair has paired a StandInWatch. The list checks build each adapter row and join its
 * two text views as "title: value". The settings test also follows the analytics opt-in switch to
 * the watch's settings item, the local preference and the tracker's recorded events. The enquiry
 * test parses the URL loaded in the WebView. The support test checks the intents started from each
 * row.
 */
package com.welratix.wear.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.amplitude.api.AmplitudeClient;
import com.google.android.gms.wearable.StandInWatch;
import com.welratix.wear.PairedPhone;
import com.welratix.wear.PreferencesUtil;
import com.welratix.wear.R;
import com.welratix.wear.TagApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.welratix.wear.PairedPhone.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's watch settings, enquiry and support screens with the stand-in watch paired. */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest {

    private StandInWatch watch;

    @Before
    public void setUp() throws Exception {
        watch = PairedPhone.pair();
    }

    private static View row(ListView list, int position) {
        // Builds a new row view from the adapter with no recycled view, so rows can be read
        // whether or not the list has laid them out.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            // A row with an empty second text gives "title: ", as in "FAQ: ".
            texts.add(((TextView) row.findViewById(R.id.tv)).getText() + ": " + ((TextView) row.findViewById(R.id.tv2)).getText());
        }
        return texts;
    }

    @Test
    public void showsTheWatchAndTheOptInReachesTrackerAndWatch() {
        WatchSettingsActivity activity = Robolectric.buildActivity(WatchSettingsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.settings_listview);
        // The adapter may be set after setup returns, so this polls for up to 5 s.
        assertTrue(until(() -> list.getAdapter() != null, 5000));
        List<String> rows = texts(list);
        // Only rows 0, 2 and 3 are checked; the values match the paired watch's serial, software
        // version and build.
        assertEquals(List.of("Serial number: SCA1000001", "Software version: 3.1.0", "Build: PWDS.200527.001"),
                List.of(rows.get(0), rows.get(2), rows.get(3)));

        AmplitudeClient tracker = (AmplitudeClient) TagApplication.getAnalyticsTracker();
        // Row 4 holds the opt-in switch.
        SwitchCompat optIn = row(list, 4).findViewById(R.id.switch_button);
        optIn.setChecked(true);
        // The settings item may not exist yet, so it is checked for null before its flag is read.
        assertTrue(until(() -> watch.read("/com.welratix.wear/settings") != null
                && watch.read("/com.welratix.wear/settings").getBoolean("ANALYTICS_OPT_IN"), 5000));
        // Logged while opted in, so it is recorded.
        tracker.logEvent("opted in", null);
        optIn.setChecked(false);
        assertFalse(PreferencesUtil.getAnalyticsOptIn());
        // Logged after opting out; it must not be recorded, leaving only "opted in" in the events.
        tracker.logEvent("opted out", null);
        // A default of true means a missing key does not pass as opted out.
        assertTrue(until(() -> !watch.read("/com.welratix.wear/settings").getBoolean("ANALYTICS_OPT_IN", true), 5000));
        assertEquals(List.of("opted in"), tracker.getEvents());
    }

    @Test
    public void enquiryPageCarriesTheWatchAndPhoneDetails() {
        SubmitEnquiryActivity activity = Robolectric.buildActivity(SubmitEnquiryActivity.class).setup().get();
        // The page is the first child of card_content.
        WebView page = (WebView) ((android.view.ViewGroup) activity.findViewById(R.id.card_content)).getChildAt(0);
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("/smartwatch/contact-us", url.getPath());
        assertEquals(PairedPhone.SERIAL, url.getQueryParameter("WatchSerial"));
        assertEquals(android.os.Build.MODEL, url.getQueryParameter("TechnicalPhoneModel"));
        assertEquals(android.os.Build.VERSION.RELEASE, url.getQueryParameter("PhoneOsVersion"));
        // The app version and build number are the same values the settings rows show.
        assertEquals("3.1.0", url.getQueryParameter("WFAppVersion"));
        assertEquals("PWDS.200527.001", url.getQueryParameter("BuildNumber"));
        assertEquals("en", url.getQueryParameter("Language"));
    }

    @Test
    public void supportListsFaqAndEnquiryAndOpensEach() {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        assertEquals(List.of("FAQ: ", "Submit an enquiry: "), texts(list));
        // Position 0 opens the FAQ URL as a view intent; position 1 starts the enquiry screen.
        list.performItemClick(null, 0, 0);
        Intent faq = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals(activity.getString(R.string.url_faq), faq.getDataString());
        list.performItemClick(null, 1, 1);
        assertEquals(SubmitEnquiryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
