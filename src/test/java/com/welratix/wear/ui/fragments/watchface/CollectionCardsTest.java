/*
 * Opens home with a paired watch, finds its WatchFaceCollectionsFragment, and opens a collection
 * by type as a card tap would; the tests then check what a theme card's buttons write to the
 * watch's data items. open, openHome and select are static and keep the watch and the home
 * fragment in static fields, so BespokeAndSpecialCardsTest reuses them. select needs home to be
 * set, so openHome must run first. tearDown clears the firestore.data system property after each
 * test.
 */
package com.welratix.wear.ui.fragments.watchface;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.StandInWatch;
import com.welratix.wear.R;
import com.welratix.wear.ui.navigation.HomeTest;
import com.welratix.wear.ui.navigation.NavigationActivity;
import com.welratix.wear.ui.views.CollectionCardLayout;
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
import org.robolectric.annotation.LooperMode;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** A collection opened from home (NavigationActivity) with the stand-in watch paired, and its theme card's buttons. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CollectionCardsTest {

    /**
     * Set by openHome, and static so that other tests in this package can read the paired watch.
     */
    static StandInWatch watch;
    /**
     * The home fragment found by openHome; it is null before the first run and otherwise keeps the
     * previous test's value until openHome runs again.
     */
    public static WatchFaceCollectionsFragment home;

    /** Home after the watch check, with the collection of this type opened as a tap on its card does. */
    public static WatchFaceCollection open(WatchFaceCollection.CollectionType type) throws Exception {
        openHome();
        return select(type);
    }

    /** Home after the watch check, its collection cards shown. */
    static void openHome() throws Exception {
        watch = WatchHome.pairAndChoose(RuntimeEnvironment.getApplication());
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // Waits up to 10 seconds for collection_cards to exist and have children, the sign that
        // home has finished its watch check and drawn its cards.
        WatchHome.settleUntil(() -> activity.findViewById(R.id.collection_cards) != null
                && ((CollectionCardLayout) activity.findViewById(R.id.collection_cards)).getChildCount() > 0, 10000);
        // If several such fragments are present, the last one listed wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WatchFaceCollectionsFragment) home = (WatchFaceCollectionsFragment) f;
        }
    }

    /** Opens the collection of this type from home, as a tap on its card does. */
    static WatchFaceCollection select(WatchFaceCollection.CollectionType type) throws Exception {
        WatchFaceCollection collection = null;
        // If two collections share a type, the last one wins; if none matches, the assertion below
        // fails.
        for (WatchFaceCollection c : WatchFaceController.getInstance(home.getContext()).getCollections()) {
            if (c.type == type) collection = c;
        }
        assertNotNull(collection);
        // Calls the fragment's selection handler directly instead of tapping the card view, and
        // the wait ends once a card's activate button is shown.
        home.onCollectionSelected(collection);
        WatchHome.settleUntil(() -> WatchHome.shown(R.id.activate_button) != null, 15000);
        return collection;
    }

    @After
    public void tearDown() {
        // Cleared so that the property's value does not carry into the next test.
        System.clearProperty("firestore.data");
    }

    @Test
    public void activatingACardSendsTheFaceAndThemeToTheWatch() throws Exception {
        HomeTest.noPartnerFaces();
        WatchFaceCollection collection = open(WatchFaceCollection.CollectionType.NEW_CLASSIC_3HANDS);
        String themeName = ((TextView) WatchHome.shown(R.id.watchface_theme_name)).getText().toString();
        WatchHome.shown(R.id.activate_button).performClick();
        // The face's config path is the item that receives the theme choice, and the wait needs
        // both it and the watch-face item to be written.
        String config = collection.watchFace.getConfigPath();
        WatchHome.settleUntil(() -> watch.read(config).containsKey("selectedColorTheme")
                && watch.read(WatchHome.WATCH_FACE).containsKey(WearableUtils.WatchFace.CURRENT_WATCH_FACE), 5000);

        DataMap face = watch.read(WatchHome.WATCH_FACE);
        assertNotNull(face);
        assertEquals(collection.watchFace.getComponentName().flattenToString(),
                face.getString(WearableUtils.WatchFace.CURRENT_WATCH_FACE));
        DataMap theme = watch.read(config);
        // The theme must agree three ways: in the watch-face item, in the face config, and with
        // the face object's selected theme.
        assertEquals(face.getInt(WearableUtils.WatchFace.CURRENT_WATCH_THEME), theme.getInt("selectedColorTheme"));
        assertEquals(collection.watchFace.getSelectedTheme(), theme.getInt("selectedColorTheme"));

        // home marks it as current: the card's activate button is off, the welcome text names it
        WatchHome.settle(2000);
        // After home has marked the face as current, activating it again is not offered.
        assertFalse(WatchHome.shown(R.id.activate_button).isEnabled());
        TextView welcome = home.getActivity().findViewById(R.id.collection_welcome_text);
        assertEquals(home.getString(R.string.most_recently_worn_message, themeName, collection.getCollectionDisplayName()),
                welcome.getText().toString());
    }

    @Test
    public void theLumeChoiceOnACardIsWrittenToTheFaceConfig() throws Exception {
        WatchFaceCollection collection = open(WatchFaceCollection.CollectionType.CLASSIC_THREE_HAND);
        WatchHome.shown(R.id.settings_button).performClick();
        WatchHome.settle(2000);
        WatchHome.shown(R.id.rb_comp_superluminova).performClick();
        WatchHome.shown(R.id.buttonDone).performClick();
        String config = collection.watchFace.getConfigPath();
        // Waits until the lume key has actually been written to the face config before reading it.
        WatchHome.settleUntil(() -> watch.read(config) != null && watch.read(config).containsKey("selectedAmbientLumiTheme"), 5000);

        // Superluminova: the first of the face's ambient lume options (the last, 7, is none)
        assertEquals(0, watch.read(config).getInt("selectedAmbientLumiTheme", -1));
    }
}
