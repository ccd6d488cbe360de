/*
 * Checks how CollectionCardLayout maps a tap to a card once its collections are stacked. The test
 * inflates fragment_collection_cards into a bare activity, wires in a WatchFaceCollectionsAdapter,
 * and records every selection and outside tap in seen. It then loads the controller and the
 * adapter and waits for the BROWSE state. Finally it taps above the first card, then between the
 * tops of the second and third cards.
 */
package com.welratix.wear.ui.views;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.welratix.wear.R;
import com.welratix.wear.services.authentication.AuthenticationManager;
import com.welratix.wear.ui.fragments.watchface.WatchFaceCollectionsAdapter;
import com.welratix.wear.watchfaces.WatchFaceCollection;
import com.welratix.wear.watchfaces.controller.WatchFaceController;
import com.welratix.wear.watchfaces.controller.WatchHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CollectionCardLayoutTest {

    /**
     * The callback log in call order: the collection for onCollectionSelected, and the string
     * "outside" for taps off the cards.
     */
    private final List<Object> seen = new ArrayList<>();

    /**
     * Sends a down and an up at the same point, 50 ms apart, then settles 1500 so work started by
     * the tap is finished before the asserts.
     */
    private void tap(View view, float x, float y) throws Exception {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        WatchHome.settle(1500);
    }

    @Test
    public void aTapOpensTheCardUnderTheFingerAndATapAboveTheStackNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WatchHome.pairAndChoose(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.fragment_collection_cards);
        CollectionCardLayout cards = activity.findViewById(R.id.collection_cards);
        WatchFaceCollectionsAdapter adapter = new WatchFaceCollectionsAdapter(activity,
                AuthenticationManager.getInstance(app).getWearableClient());
        cards.setCollectionsAdapter(adapter);
        cards.setCollectionSelectedListener(new CollectionCardLayout.LayoutObserver() {
            @Override public void onCollectionSelected(WatchFaceCollection collection) { seen.add(collection); }
            @Override public void onClickOutsideCards(float x, float y) { seen.add("outside"); }
            @Override public void onCollectionReloaded() { }
            @Override public void onBespokePreSelected() { }
        });
        WatchHome.load(WatchFaceController.getInstance(app));
        adapter.load();
        // Waits up to 20000 for BROWSE; the check for more than two children is needed because the
        // second tap uses the third card's top.
        WatchHome.settleUntil(() -> cards.getState() == CollectionCardLayout.State.BROWSE, 20000);
        assertEquals(CollectionCardLayout.State.BROWSE, cards.getState());
        assertTrue(cards.getChildCount() > 2);

        // Half of the first card's top is a point above the whole stack, which must report outside
        // and select nothing.
        tap(cards, cards.getWidth() / 2f, cards.getChildAt(0).getY() / 2);
        assertEquals(List.of("outside"), seen);

        // The strip of the second card that the third does not cover.
        View second = cards.getChildAt(1);
        // With card tops at 200 and 300, this taps y = 250, and the hit must go to the second
        // child even though the third child is drawn after it.
        tap(cards, cards.getWidth() / 2f, (second.getY() + cards.getChildAt(2).getY()) / 2);
        assertSame(second, cards.getSelectedView());
        assertEquals(List.of("outside", adapter.getItem(1)), seen);
        // A single tap both selects the card and moves the layout into SHOW_DETAILS.
        assertEquals(CollectionCardLayout.State.SHOW_DETAILS, cards.getState());
    }
}
