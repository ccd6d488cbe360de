/*
 * Robolectric tests, on a paused main looper, that drive the screens of a watch-face collection
 * opened from home. They cover swiping between a collection's cards, closing it by a downward
 * stroke or by back, where the page indicator sits, back pressed while the empty designs
 * collection fades out, a GMT zone that reaches the watch and shows on the card, and complication
 * settings sent to the watch as messages. The home fragment, the watch and the `open`/`select`
 * helpers all come from static state in CollectionCardsTest, so these tests depend on how that
 * class sets up home and the paired watch. After each step the tests call `WatchHome.settle` or
 * `settleUntil` so that queued UI work has a chance to run before they assert.
 */
package com.welratix.wear.ui.fragments.watchface;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.welratix.wear.R;
import com.welratix.wear.watchfaces.WatchFaceCollection;
import com.welratix.wear.watchfaces.WatchFaceCollection.CollectionType;
import com.welratix.wear.watchfaces.controller.WatchFaceController;
import com.welratix.wear.watchfaces.controller.WatchHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import static com.welratix.wear.ui.fragments.watchface.CollectionCardsTest.open;
import static com.welratix.wear.ui.fragments.watchface.CollectionCardsTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A collection's pager and sleeve, and the GMT and complications cards, from home with the stand-in watch paired. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CollectionJobsTest {

    /** A finger stroke through the window, from the point at (fx, fy) of the view by (dx, dy) px. */
    private static void stroke(View v, float fx, float fy, float dx, float dy) throws Exception {
        // The events go to the root view, so the start point must be in window coordinates, not
        // coordinates relative to `v`.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The start point is a fraction of the view's size. For example, fx 0.8 on a 400 px wide
        // view starts 320 px in from its left edge.
        float x = at[0] + v.getWidth() * fx, y = at[1] + v.getHeight() * fy;
        long down = SystemClock.uptimeMillis();
        View root = v.getRootView();
        // This sends twelve events: a down at i = 0, moves at i = 1 to 10, and an up at i = 11.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The step is capped at 1, so the up event lands exactly where the last move ended.
            // For example, i = 5 gives step 0.5, which is half of dx and dy.
            float step = Math.min(i, 10) / 10f;
            // All events share one down time, and each event is 10 ms after the one before, so the
            // whole stroke spans 110 ms. The final 0 is the meta state.
            MotionEvent e = MotionEvent.obtain(down, down + i * 10, action, x + dx * step, y + dy * step, 0);
            root.dispatchTouchEvent(e);
            // `recycle` hands the obtained event back to the pool once it has been dispatched.
            e.recycle();
        }
        // Any fling or snap the stroke started gets time to finish before the caller reads the
        // result.
        WatchHome.settle(1500);
    }

    @Test
    public void aCollectionSwipesBetweenItsCardsAndClosesBySleeveOrBack() throws Exception {
        open(CollectionType.CLASSIC_THREE_HAND);
        WatchHome.settle(1500);
        ViewPager pager = (ViewPager) WatchHome.shown(R.id.pager);
        // The stroke starts 80% of the way across and moves left by 60% of the width, ending at
        // 20%. That is enough for the pager to move from card 0 to card 1.
        stroke(pager, 0.8f, 0.5f, -pager.getWidth() * 0.6f, 0);
        assertEquals(1, pager.getCurrentItem());

        // A stroke from near the top edge, downward by half the pager's height, is the gesture
        // that closes the collection.
        stroke(pager, 0.5f, 0.05f, 0, pager.getHeight() * 0.5f);
        assertNull(WatchHome.shown(R.id.pager));

        // The collection is reopened so it can be closed the other way, with back. The card list
        // must still be showing afterwards.
        select(CollectionType.CLASSIC_THREE_HAND);
        WatchHome.settle(1500);
        CollectionCardsTest.home.getActivity().onBackPressed();
        WatchHome.settle(1500);
        assertNull(WatchHome.shown(R.id.pager));
        assertTrue(WatchHome.shown(R.id.collection_cards) != null);
    }

    @Test
    public void theOpenCollectionsPageIndicatorSitsBelowTheStatusBarOnce() throws Exception {
        open(CollectionType.CLASSIC_THREE_HAND);
        // This is the indicator as the running activity placed it, to be compared with the margin
        // the layout declares.
        View indicator = CollectionCardsTest.home.getActivity().findViewById(R.id.page_indicator);
        Resources res = indicator.getResources();
        // Reads the platform's own status bar height resource from the `android` package.
        int statusBar = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
        // A fresh inflation with attachToRoot false gives the top margin exactly as the XML
        // declares it, with no adjustment made at runtime.
        View asLaidOut = LayoutInflater.from(indicator.getContext())
                .inflate(R.layout.fragment_collection_card_pager, new FrameLayout(indicator.getContext()), false)
                .findViewById(R.id.page_indicator);
        assertTrue(statusBar > 0);
        // The live margin must equal the declared margin plus exactly one status bar height.
        // Adding the height twice would fail this check.
        assertEquals(((ViewGroup.MarginLayoutParams) asLaidOut.getLayoutParams()).topMargin + statusBar,
                ((ViewGroup.MarginLayoutParams) indicator.getLayoutParams()).topMargin);
    }

    @Test
    public void backWhileTheEmptyDesignsCollectionFadesToTheCreatorClosesItAndStartsNothing() throws Exception {
        CollectionCardsTest.openHome();
        WatchFaceCollectionsFragment home = CollectionCardsTest.home;
        Activity activity = home.getActivity();
        // Opens every collection of type BESPOKE_NEW that the controller lists.
        for (WatchFaceCollection c : WatchFaceController.getInstance(activity).getCollections()) {
            if (c.type == CollectionType.BESPOKE_NEW) home.onCollectionSelected(c);
        }
        // The main looper runs one task at a time, at most 300 tasks. The loop stops as soon as
        // the sleeve wrapper exists and its alpha has reached 0.
        for (int i = 0; i < 300 && !(activity.findViewById(R.id.sleeve_wrapper) != null
                && activity.findViewById(R.id.sleeve_wrapper).getAlpha() == 0); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // frame by frame, until the fade to the creator starts
        }
        // This fails if the 300 tasks ran out before the fade began.
        assertEquals(0f, activity.findViewById(R.id.sleeve_wrapper).getAlpha(), 0f);
        activity.onBackPressed();
        WatchHome.settle(1500);

        // No started activity means back stopped the creator from being launched.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(WatchHome.shown(R.id.pager));
    }

    @Test
    public void theGmtZonePickedInTheDialogGoesToTheWatchAndShowsOnTheCard() throws Exception {
        open(CollectionType.CLASSIC_GMT);
        WatchHome.shown(R.id.settings_button).performClick();
        WatchHome.settle(2000);
        assertEquals(1f, WatchHome.shown(R.id.watchface_settings).getAlpha(), 0f); // the card turned to its settings side
        WatchHome.shown(R.id.changeGMTContainer).performClick();
        WatchHome.settle(2000);
        // This is the zone list in the dialog that opened from the GMT row.
        ListView list = (ListView) WatchHome.shown(R.id.listView);
        View row = null; // St John's, a zone half an hour off the hour, west of Greenwich
        // Only the child views the list has currently laid out are checked. A row whose text
        // starts with the given prefix is kept.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().startsWith("St Johns")) row = list.getChildAt(i);
        }
        String picked = ((TextView) row.findViewById(R.id.tv)).getText().toString();
        // The `TimeZone` behind the row is looked up through its adapter position, so the expected
        // ID and offset come from the list itself.
        TimeZone zone = (TimeZone) list.getItemAtPosition(list.getPositionForView(row));
        row.performClick();
        // Waits up to 5000 ms for the watch's data item at the gmt path to gain the zone ID key.
        WatchHome.settleUntil(() -> CollectionCardsTest.watch.read("/com.welratix.wear/gmt") != null
                && CollectionCardsTest.watch.read("/com.welratix.wear/gmt").containsKey("SELECTED_TIME_ZONE_ID"), 5000);

        DataMap gmt = CollectionCardsTest.watch.read("/com.welratix.wear/gmt");
        assertEquals(zone.getID(), gmt.getString("SELECTED_TIME_ZONE_ID"));
        // Converts the offset from milliseconds to minutes. For example, 5400000 ms gives 90
        // minutes, which matches hour 1 and minute 30.
        int offset = zone.getOffset(System.currentTimeMillis()) / 60000;
        // Hour times 60 plus minute must give the total minutes. For a zone west of Greenwich,
        // both fields therefore carry the minus sign, for example -1 and -30 for -90 minutes.
        assertEquals(offset, gmt.getInt("SELECTED_TIME_ZONE_HOUR") * 60 + gmt.getInt("SELECTED_TIME_ZONE_MINUTE"));
        assertEquals(picked, ((TextView) WatchHome.shown(R.id.tvGMTDisplay)).getText().toString());

        CollectionCardsTest.home.getActivity().onBackPressed(); // the card turns back
        CollectionCardsTest.home.getActivity().onBackPressed(); // the collection closes
        WatchHome.settle(2000);
        // Reopening the collection checks that the picked zone stays on the card and is not only
        // held in the closed view.
        select(CollectionType.CLASSIC_GMT);
        WatchHome.shown(R.id.settings_button).performClick();
        WatchHome.settle(2000);
        assertEquals(picked, ((TextView) WatchHome.shown(R.id.tvGMTDisplay)).getText().toString());
    }

    @Test
    public void theComplicationsCardSendsItsDialCountAndStyleToTheWatch() throws Exception {
        open(CollectionType.COMPLICATIONS);
        WatchHome.shown(R.id.settings_button).performClick();
        WatchHome.settle(2000);
        // Picks two counters and the light style, then gives the resulting messages time to go
        // out.
        WatchHome.shown(R.id.counter_2_radio).performClick();
        WatchHome.shown(R.id.light_radio).performClick();
        WatchHome.settle(2000);

        List<String> sent = new ArrayList<>();
        // Each message received by the watch is flattened to "path data", with the data bytes
        // decoded in the platform's default charset.
        for (MessageEvent m : CollectionCardsTest.watch.received()) {
            sent.add(m.getPath() + " " + new String(m.getData()));
        }
        // The full list of sent messages is the failure message, so a mismatch shows what was
        // actually sent.
        assertTrue(sent.toString(), sent.contains("/com.welratix.wear/complications/num 2"));
        assertTrue(sent.toString(), sent.contains("/com.welratix.wear/complications/style light"));
    }
}
