/*
 * Tests the partnership observables of FirestoreHelper against the partnerships data under
 * Robolectric. A read's result is delivered through the main looper, so idleUntil alternates short
 * sleeps with idling the looper until a value or error arrives, and first subscribes, waits,
 * disposes and returns the first list delivered. The tests show that a failed read does not stop a
 * later one, that the home check keeps all three faces and marks installed and seen ones by its
 * two predicates, and that the list leaves installed faces out and takes the seen flag from
 * preferences.
 */
package com.welratix.wear.partnership;

import android.os.Looper;

import com.welratix.wear.partners.model.PartnerWatch;
import com.welratix.wear.utils.CommonPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The partnerships collection of stubs/firestore holds aurora, meridian and tidal. */
@RunWith(RobolectricTestRunner.class)
public class FirestoreHelperTest {

    private static final String AURORA = "com.example.partners.aurora";
    private static final String MERIDIAN = "com.example.partners.meridian";
    private static final String TIDAL = "com.example.partners.tidal";

    /** Runs the main looper until the store's read, done on its own thread, has been delivered. */
    private static void idleUntil(List<?> delivered) throws InterruptedException {
        // At most 500 rounds of 5 ms; if nothing arrives the loop just ends, and the caller's size
        // check or get(0) fails.
        for (int i = 0; i < 500 && delivered.isEmpty(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<PartnerWatch> first(Observable<List<PartnerWatch>> observable) throws InterruptedException {
        List<List<PartnerWatch>> got = new ArrayList<>();
        // Each delivered list is copied so later changes to it don't alter what the test checks.
        Disposable disposable = observable.subscribe(list -> got.add(new ArrayList<>(list)));
        idleUntil(got);
        disposable.dispose();
        return got.get(0);
    }

    @Test
    public void aFailedFetchDoesNotStopLaterOnes() throws InterruptedException {
        // Pointing firestore.data at a folder that does not exist makes the read fail; the
        // property is cleared before the second subscription, which then reads the default data
        // and gets all three faces.
        System.setProperty("firestore.data", "target/no-such-folder");
        List<Throwable> errors = new ArrayList<>();
        Disposable failed = FirestoreHelper.getPartnershipWatchfacesObservable(p -> false, p -> false).subscribe(list -> { }, errors::add);
        idleUntil(errors);
        failed.dispose();
        System.clearProperty("firestore.data");
        assertEquals(1, errors.size());
        assertEquals(3, first(FirestoreHelper.getPartnershipWatchfacesObservable(p -> false, p -> false)).size());
    }

    private static PartnerWatch find(List<PartnerWatch> watches, String packageName) {
        for (PartnerWatch watch : watches) if (watch.getPackageName().equals(packageName)) return watch;
        return null;
    }

    @Test
    public void homeCheckKeepsEveryFaceAndMarksInstalledAndSeen() throws InterruptedException {
        // The first predicate marks installed faces and the second seen ones, as the assertions
        // check: meridian installed and unseen, aurora seen and not installed.
        List<PartnerWatch> watches = first(FirestoreHelper.getPartnershipWatchfacesObservable(MERIDIAN::equals, AURORA::equals));
        assertEquals(3, watches.size());
        assertTrue(find(watches, MERIDIAN).getInstalled());
        assertFalse(find(watches, MERIDIAN).getSeenByUser());
        assertTrue(find(watches, AURORA).getSeenByUser());
        assertFalse(find(watches, AURORA).getInstalled());
        assertEquals("Tidal", find(watches, TIDAL).getTitle());
    }

    @Test
    public void listLeavesOutInstalledFacesAndTakesSeenFromPreferences() throws Exception {
        CommonPreferencesUtil.addSeenPartnershipWatchfaces(List.of(TIDAL));
        // Polls, up to 200 times 5 ms, until the preferences report tidal as seen, so the read
        // below finds it.
        for (int i = 0; i < 200 && !CommonPreferencesUtil.getSeenPartnershipWatchfaces().contains(TIDAL); i++) Thread.sleep(5);
        // With meridian installed, only aurora and tidal remain, and only tidal is seen.
        List<PartnerWatch> watches = first(FirestoreHelper.getPartnershipWatchfaces(MERIDIAN::equals));
        assertEquals(2, watches.size());
        assertTrue(find(watches, TIDAL).getSeenByUser());
        assertFalse(find(watches, AURORA).getSeenByUser());
    }
}
