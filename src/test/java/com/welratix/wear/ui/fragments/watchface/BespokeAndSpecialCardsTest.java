/*
 * Exercises the bespoke collection's cards against designs written straight onto the StandInWatch,
 * and then the Orbital, Timekeeping and standalone collections. Home is opened through the static
 * open and select of CollectionCardsTest, which leave its home fragment and watch in static fields
 * that started() and the standalone checks read. cards() reaches the adapter of the pager on
 * screen, back() turns the current card to its settings side, and saved() reads a design back from
 * the watch, so each step can check both the screen and what the watch stores. The looper is
 * paused, so every wait goes through WatchHome.
 */
package com.welratix.wear.ui.fragments.watchface;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.StandInWatch;
import com.google.android.gms.wearable.WatchLink;
import com.welratix.wear.R;
import com.welratix.wear.configurator.ConfigWatchFactory;
import com.welratix.wear.configurator.WatchModelsTest;
import com.welratix.wear.configurator.model.GMTWatch;
import com.welratix.wear.configurator.model.ThreeHandWatch;
import com.welratix.wear.configurator.model.Watch;
import com.welratix.wear.ui.activities.ImagePickerRouterActivity;
import com.welratix.wear.ui.configurator.ConfiguratorActivity;
import com.welratix.wear.utils.wearable.WearableUtils;
import com.welratix.wear.watchfaces.WatchFaceCollection.CollectionType;
import com.welratix.wear.watchfaces.controller.WatchHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.TimeZone;

import static com.welratix.wear.ui.fragments.watchface.CollectionCardsTest.open;
import static com.welratix.wear.ui.fragments.watchface.CollectionCardsTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bespoke design cards, the Orbital and Timekeeping previews and the ambassador collection, from home. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BespokeAndSpecialCardsTest {
    /**
     * Data-item path prefix for bespoke designs; the design id is appended.
     */
    private static final String THEME = "/com.welratix.wear/bespoke/theme/";

    /** Stores a design on the watch as the watch keeps it: its item under the bespoke theme path. */
    private static void design(StandInWatch watch, int id, Watch design, String name, long modified) {
        // Starts from the item WatchHome.fromWatch gives, then adds id, file name, JSON contents
        // and last_modified; cards are ordered by last_modified, newest first.
        design.getUserData().setDisplayName(name);
        DataMap item = WatchHome.fromWatch(watch);
        item.putInt("id", id);
        item.putString("fileName", id + ".json");
        item.putString("contents", design.toJSON());
        item.putLong("last_modified", modified);
        watch.putItem(THEME + id, item);
    }

    private static Watch saved(StandInWatch watch, int id) {
        // Fails with an exception once the item is gone, so deletions are checked with watch.read
        // instead.
        return Watch.getFromJson(watch.read(THEME + id).getString("contents"));
    }

    private static WatchFaceSettingsAdapter cards() throws Exception {
        // WatchHome.shown finds the pager on screen, and its adapter holds the cards.
        return (WatchFaceSettingsAdapter) ((ViewPager) WatchHome.shown(R.id.pager)).getAdapter();
    }

    /** The shown card's settings side: the card is built anew when the watch's copy of its design changes. */
    private static View back() throws Exception {
        WatchHome.settle(500); // a new card hides its other side once laid out
        View card = cards().getCurrentFragment().getView();
        // Settings is clicked only while the settings side is hidden, so calling back() repeatedly
        // never flips the card back to its front.
        if (!card.findViewById(R.id.watchface_settings).isShown()) {
            card.findViewById(R.id.settings_button).performClick();
            WatchHome.settle(1500);
        }
        return card;
    }

    private static Intent started() {
        // Pops the next activity recorded as started from home's activity, or null if there is
        // none; the check after turning a background off relies on the null.
        return shadowOf(CollectionCardsTest.home.getActivity()).getNextStartedActivity();
    }

    @Test
    public void aBespokeCardRenamesZonesTogglesItsBackgroundOpensItsScreensAndDeletes() throws Exception {
        StandInWatch watch = WatchHome.fresh(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Watch office = ConfigWatchFactory.getWatch(RuntimeEnvironment.getApplication(), ThreeHandWatch.class.getName());
        // Office starts with an active custom background and Travel with none, so the switch acts
        // differently on each card.
        office.getUserData().setCustomBackgroundUrl("office.png");
        office.getUserData().setCustomBackgroundActive(true);
        design(watch, 1, office, "Office", 1000L);
        design(watch, 2, ConfigWatchFactory.getWatch(RuntimeEnvironment.getApplication(), GMTWatch.class.getName()), "Travel", 2000L);
        // Lets both items reach the app before the collection is opened and its cards are counted.
        WatchLink.awaitDelivery();
        open(CollectionType.BESPOKE);
        assertEquals(2, cards().getCount());

        // The newest design, Travel, comes first: rename it and give it a second time zone.
        View card = cards().getCurrentFragment().getView();
        card.findViewById(R.id.settings_button).performClick();
        WatchHome.settle(1500);
        card.findViewById(R.id.display_name).performClick();
        WatchHome.settle(1000);
        ((TextView) card.findViewById(R.id.edit_text)).setText(" Trip ");
        // The name was typed with spaces around it, and the saved "Trip" shows that they are
        // trimmed.
        card.findViewById(R.id.continueBtn).performClick();
        WatchHome.settleUntil(() -> "Trip".equals(saved(watch, 2).getUserData().getDisplayName()), 5000);
        assertEquals("Trip", saved(watch, 2).getUserData().getDisplayName());
        // The card view is compared by reference: a rebuilt card means the app reacted to the
        // watch's new copy of the design.
        WatchHome.settleUntil(() -> cards().getCurrentFragment().getView() != card, 3000);
        assertEquals("Trip", ((TextView) cards().getCurrentFragment().getView().findViewById(R.id.watchface_theme_name)).getText().toString());

        back().findViewById(R.id.changeGMTContainer).performClick();
        WatchHome.settle(2000);
        ListView list = (ListView) WatchHome.shown(R.id.listView);
        // The third visible row's zone is read through the adapter before the click, so the
        // expected id is whatever that row holds, not a fixed zone.
        View row = list.getChildAt(2);
        TimeZone zone = (TimeZone) list.getItemAtPosition(list.getPositionForView(row));
        row.performClick();
        WatchHome.settleUntil(() -> zone.getID().equals(((GMTWatch) saved(watch, 2)).getTimezoneId()), 5000);
        assertEquals(zone.getID(), ((GMTWatch) saved(watch, 2)).getTimezoneId());
        // The zone change must keep the earlier rename.
        assertEquals("Trip", saved(watch, 2).getUserData().getDisplayName());

        // Travel has no background yet: switching it on starts the picker for this design.
        back().findViewById(R.id.addImageSwitch).performClick();
        WatchHome.settle(500);
        Intent picker = started();
        assertEquals(ImagePickerRouterActivity.class.getName(), picker.getComponent().getClassName());
        // The picker learns the design from bespoke id 2 and the watch model from the class name.
        assertEquals(2, picker.getIntExtra("extra_bespoke_id", -1));
        assertEquals(GMTWatch.class.getName(), picker.getStringExtra("extra_watch_name"));

        // buttonDone returns the card to its front, where edit_design is.
        back().findViewById(R.id.buttonDone).performClick();
        WatchHome.settle(1500);
        cards().getCurrentFragment().getView().findViewById(R.id.edit_design).performClick();
        WatchHome.settle(500);
        Intent edit = started();
        assertEquals(ConfiguratorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(ConfiguratorActivity.ACTION_EDIT, edit.getAction());
        assertEquals(2, edit.getIntExtra(ConfiguratorActivity.EXTRA_THEME_ID, -1));
        // The edit intent carries the renamed design's JSON, so editing starts from the watch's
        // current copy.
        assertEquals("Trip", Watch.getFromJson(edit.getStringExtra(ConfiguratorActivity.EXTRA_WATCH_ITEM)).getUserData().getDisplayName());

        // Office has its background: "background" opens the picker, the switch turns it off.
        ((ViewPager) WatchHome.shown(R.id.pager)).setCurrentItem(1);
        // Page 1 is Office, the older design.
        WatchHome.settle(1500);
        back().findViewById(R.id.changeImageContainer).performClick();
        WatchHome.settle(500);
        assertEquals(1, started().getIntExtra("extra_bespoke_id", -1));
        back().findViewById(R.id.addImageSwitch).performClick();
        WatchHome.settleUntil(() -> !saved(watch, 1).getUserData().isCustomBackgroundActive(), 5000);
        assertFalse(saved(watch, 1).getUserData().isCustomBackgroundActive());
        // Turning an active background off saves it directly and starts no activity.
        assertNull(started());

        // Deleting Office removes it from the watch and from the list.
        back().findViewById(R.id.imgDelete).performClick();
        WatchHome.settle(1000);
        // continueBtn confirms the delete dialog.
        WatchHome.shown(R.id.continueBtn).performClick();
        // The wait needs both the watch item gone and the adapter down to one card; the card left
        // is Travel, id 2.
        WatchHome.settleUntil(() -> watch.read(THEME + "1") == null && cards().getCount() == 1, 8000);
        assertNull(watch.read(THEME + "1"));
        assertEquals(1, cards().getCount());
        assertEquals(2, cards().getThemeItem(0).getId());
    }

    /**
     * Waits up to 5 seconds for the current card's face to be a bitmap and fails if
     * WatchModelsTest.layerColours finds fewer than two colours in it, which catches a blank
     * render.
     */
    private static Bitmap assertPreviewShown(CollectionType type) throws Exception {
        ImageView face = cards().getCurrentFragment().getView().findViewById(R.id.watch_face);
        WatchHome.settleUntil(() -> face.getDrawable() instanceof BitmapDrawable, 5000);
        Bitmap preview = ((BitmapDrawable) face.getDrawable()).getBitmap();
        assertTrue(type + " preview is blank", WatchModelsTest.layerColours(preview) >= 2);
        return preview;
    }

    @Test
    public void orbitalAndTimekeepingCardsShowTheirPreviewsAndTheAmbassadorListsTheWatchsStandalones() throws Exception {
        open(CollectionType.ORBITAL);
        assertPreviewShown(CollectionType.ORBITAL);
        // Back returns to home before another collection is chosen; select reuses the home
        // fragment that open stored.
        CollectionCardsTest.home.getActivity().onBackPressed();
        WatchHome.settle(1500);
        select(CollectionType.TIMEKEEPING);
        Bitmap first = assertPreviewShown(CollectionType.TIMEKEEPING);
        ((ViewPager) WatchHome.shown(R.id.pager)).setCurrentItem(1);
        WatchHome.settle(1500);
        // Pages 0 and 1 are different colours of the same collection, so identical bitmaps would
        // mean that the preview did not follow the page.
        assertFalse("each colour has its own preview", first.sameAs(assertPreviewShown(CollectionType.TIMEKEEPING)));

        CollectionCardsTest.home.getActivity().onBackPressed();
        WatchHome.settle(1500);
        select(CollectionType.STANDALONE);
        // The stand-in watch's two standalone faces (stubs/watches.properties), the newest first.
        assertEquals(2, cards().getCount());
        assertEquals("Harbour", cards().getThemeItem(0).getName());
        assertEquals("Summit", cards().getThemeItem(1).getName());
        assertEquals("Harbour", ((TextView) cards().getCurrentFragment().getView().findViewById(R.id.watchface_theme_name)).getText().toString());
        // Its activate button puts that face and theme on the watch.
        WatchHome.shown(R.id.activate_button).performClick();
        StandInWatch watch = CollectionCardsTest.watch;
        // Waits for the watch-face item to exist and to carry the current face key.
        WatchHome.settleUntil(() -> watch.read(WatchHome.WATCH_FACE) != null
                && watch.read(WatchHome.WATCH_FACE).containsKey(WearableUtils.WatchFace.CURRENT_WATCH_FACE), 5000);
        DataMap face = watch.read(WatchHome.WATCH_FACE);
        assertEquals("com.example.ambassadors.harbour/com.welratix.wear.standalone.HarbourFace",
                face.getString(WearableUtils.WatchFace.CURRENT_WATCH_FACE));
        assertEquals(2, face.getInt(WearableUtils.WatchFace.CURRENT_WATCH_THEME));
    }
}
