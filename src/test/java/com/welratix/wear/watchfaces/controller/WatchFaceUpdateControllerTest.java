/*
 * Drives changes written on the watch through to WatchFaceController and to the broadcasts it
 * sends. setUp pairs and chooses the watch, loads the collections, and registers a receiver that
 * collects every update and reload intent, in order, in heard. Each test writes or deletes data
 * items as the watch would and calls delivered after every change, so each change is handled and
 * broadcast before the next. It then checks the controller's state and each heard intent's event
 * and extras.
 */
package com.welratix.wear.watchfaces.controller;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.StandInWatch;
import com.google.android.gms.wearable.WatchLink;
import com.welratix.wear.configurator.ConfigWatchFactory;
import com.welratix.wear.constants.WatchType;
import com.welratix.wear.utils.wearable.BespokeSyncUtil;
import com.welratix.wear.watchfaces.CollectionConstants.WatchFaceEvent;
import com.welratix.wear.watchfaces.WatchFaceCollection.CollectionType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changes made on the stand-in watch, through CompanionDataListenerService to WatchFaceUpdateController. */
@RunWith(RobolectricTestRunner.class)
public class WatchFaceUpdateControllerTest {
    private StandInWatch watch;
    private WatchFaceController controller;
    /**
     * Filled on the main looper as the broadcasts arrive; index 0 holds the first change's event,
     * index 1 the second's.
     */
    private final List<Intent> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        watch = WatchHome.pairAndChoose(app);
        controller = WatchFaceController.getInstance(app);
        // Loading first gives the controller collections for the later changes to update.
        WatchHome.load(controller);
        IntentFilter filter = new IntentFilter("com.welratix.wear.update");
        filter.addAction("com.welratix.wear.reload");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /** Lets the listener service handle what the watch did and the broadcasts it sent arrive. */
    private void delivered() {
        WatchLink.awaitDelivery();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aThemeChangeSelectsThatThemeAndAnAmbientChangeAloneIsReportedAsSuch() {
        DataMap theme = WatchHome.fromWatch(watch);
        // Only the colour theme is set, so the first event is a theme selection carrying id 2.
        theme.putInt("selectedColorTheme", 2);
        watch.putItem("/com.welratix.wear/3hand", theme);
        delivered();
        // The same map is written again with only the ambient lumi theme added, so the second
        // event reports that change alone.
        theme.putInt("selectedAmbientLumiTheme", 1);
        watch.putItem("/com.welratix.wear/3hand", theme);
        delivered();

        // The colour theme from the first write, 2, stays selected after the ambient change.
        assertEquals(2, controller.findCollectionForType(CollectionType.CLASSIC_THREE_HAND).getSelectedTheme().getId());
        assertEquals(WatchFaceEvent.SELECT_WATCH_FACE_THEME, heard.get(0).getSerializableExtra("extra.event"));
        assertEquals(2, heard.get(0).getIntExtra("extra.theme_id", -1));
        assertEquals(WatchFaceEvent.SELECT_AMBIENT_LUMI, heard.get(1).getSerializableExtra("extra.event"));
        assertEquals(1, heard.get(1).getIntExtra("extra.ambient_lumi", -1));
    }

    @Test
    public void aDesignAddedThenRemovedOnTheWatchFillsAndEmptiesTheBespokeCollection() {
        DataMap design = WatchHome.fromWatch(watch);
        design.putInt(BespokeSyncUtil.ID, 5);
        design.putString(BespokeSyncUtil.FILE_NAME, "5.json");
        design.putLong(BespokeSyncUtil.LAST_MODIFIED, 1000L);
        design.putString(BespokeSyncUtil.DISPLAY_NAME, "Mine");
        // The design's contents are a three-hand watch as JSON from ConfigWatchFactory.
        design.putString(BespokeSyncUtil.CONTENTS, ConfigWatchFactory.getWatch(WatchType.THREE_HAND).toJSON());
        // getKeyForTheme(5) gives the path for design 5; the same key deletes it further down.
        watch.putItem(BespokeSyncUtil.getKeyForTheme(5), design);
        delivered();

        // With one design stored, the bespoke collection's type changes from BESPOKE_NEW to
        // BESPOKE.
        assertEquals(CollectionType.BESPOKE, controller.getBespokeCollection().type);
        assertEquals(5, controller.getBespokeCollection().themeItems.get(0).getId());
        assertEquals(WatchFaceEvent.ADD_BESPOKE_WATCH_FACE, heard.get(0).getSerializableExtra("extra.event"));
        // The add event carries BESPOKE_NEW as its collection type, even though the collection
        // itself is now BESPOKE.
        assertEquals(CollectionType.BESPOKE_NEW, heard.get(0).getSerializableExtra("extra.collection_type"));

        watch.deleteItem(BespokeSyncUtil.getKeyForTheme(5));
        delivered();

        // Deleting the only design turns the collection back into BESPOKE_NEW.
        assertEquals(CollectionType.BESPOKE_NEW, controller.getBespokeCollection().type);
        assertEquals(WatchFaceEvent.DELETE_BESPOKE_WATCH_FACE, heard.get(1).getSerializableExtra("extra.event"));
        // The delete event carries the removed design's id, 5.
        assertEquals(5, heard.get(1).getIntExtra("extra.theme_id", -1));
    }

    @Test
    public void standaloneFacesChangingOnTheWatchAskForAReloadWithoutAnUpdate() {
        DataMap standalone = WatchHome.fromWatch(watch);
        standalone.putString("standalone_app_id", "com.partner.one");
        // The path holds the same app id as the map's standalone_app_id entry.
        watch.putItem("/com.welratix.wear/standalone/com.partner.one/One", standalone);
        delivered();
        watch.deleteItem("/com.welratix.wear/standalone/com.partner.one/One");
        delivered();

        // One reload for the add and one for the delete, and no update broadcast for either.
        assertEquals(2, heard.size());
        assertTrue(heard.stream().allMatch(i -> "com.welratix.wear.reload".equals(i.getAction())));
    }

    @Test
    public void anOrbitalChangeCarriesItsConfiguration() {
        DataMap orbital = WatchHome.fromWatch(watch);
        // Only the style is written; the colour is left out.
        orbital.putString("style", "hands");
        watch.putItem("/com.welratix.wear/orbital", orbital);
        delivered();

        assertEquals(WatchFaceEvent.UPDATE_ORBITAL, heard.get(0).getSerializableExtra("extra.event"));
        assertEquals("hands", heard.get(0).getStringExtra("extra.orbital_style"));
        // The colour, never written on the watch, comes through as white.
        assertEquals("white", heard.get(0).getStringExtra("extra.orbital_color"));
    }
}
