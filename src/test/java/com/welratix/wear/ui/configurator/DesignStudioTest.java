/*
 * Drives the design studio end to end under Robolectric. Each activity is built from the intent
 * its predecessor recorded, its views are clicked or fed touch events, and the outcome is checked
 * in the data items that the StandInWatch from setUp holds under the bespoke theme path. settle
 * and until hand control to WatchHome so that background work and the watch link can progress
 * while the main looper runs, and until fails the test if its condition is still false after 15
 * seconds. shownTexts walks every window root, dialogs included, so that dialogs and errors can be
 * found by their text. Tests share only app and watch, and setUp rebuilds both before each test.
 */
package com.welratix.wear.ui.configurator;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.WatchLink;
import com.google.android.gms.wearable.StandInWatch;
import com.welratix.wear.R;
import com.welratix.wear.configurator.ConfigWatchFactory;
import com.welratix.wear.configurator.model.ThreeHandWatch;
import com.welratix.wear.configurator.model.Watch;
import com.welratix.wear.constants.BespokeConstants;
import com.welratix.wear.constants.WatchType;
import com.welratix.wear.ui.navigation.NavigationActivity;
import com.welratix.wear.ui.navigation.NavigationChooseCreatorActivity;
import com.welratix.wear.ui.navigation.NavigationOptionsActivity;
import com.welratix.wear.watchfaces.controller.WatchFaceController;
import com.welratix.wear.watchfaces.controller.WatchHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The design studio from the add button's chooser to the design saved on the stand-in watch. */
@RunWith(RobolectricTestRunner.class)
public class DesignStudioTest {
    /**
     * Data-item path prefix for saved designs; the design's theme id is appended, so the design
     * with id 5 is read from THEME + "5".
     */
    private static final String THEME = "/com.welratix.wear/bespoke/theme/";

    private Application app;
    /**
     * The watch returned by WatchHome.pairAndChoose; tests read saved designs from it, and some
     * unpair it or send messages through it.
     */
    private StandInWatch watch;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, so each test starts with a newly paired and chosen watch whose
        // items the assertions read.
        watch = WatchHome.pairAndChoose(app);
    }

    @Test
    public void createFromHomeSavesTheDesignAndListsItInMyDesigns() throws Exception {
        NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // The add button is tapped only once home has made it visible; until polls for that
        // instead of using a fixed delay.
        until(() -> home.findViewById(R.id.add_design).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.add_design).performClick();
        // Robolectric records started activities without launching them, so the chooser is built
        // from the recorded intent, and the record is kept so that it can later carry the
        // configurator's result back to home.
        until(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult chooserStart = shadowOf(home).getNextStartedActivityForResult();
        NavigationChooseCreatorActivity chooser = Robolectric.buildActivity(NavigationChooseCreatorActivity.class, chooserStart.intent).setup().get();
        settle(500);
        chooser.findViewById(R.id.v_studio).performClick();
        NavigationOptionsActivity optionsActivity = Robolectric.buildActivity(NavigationOptionsActivity.class,
                shadowOf(chooser).getNextStartedActivity()).setup().get();
        settle(1500);
        ListView list = optionsActivity.findViewById(R.id.watch_chooser_view);
        // Position getHeaderViewsCount() is the first item after any list headers, and getView
        // builds that row straight from the adapter without waiting for layout.
        View heuer01Row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(app.getString(R.string.face_label_heuer_01), ((TextView) heuer01Row.findViewById(R.id.watch_face_title)).getText().toString());
        heuer01Row.findViewById(R.id.watch_face_choose_button).performClick();
        settle(500);
        Intent create = shadowOf(optionsActivity).getNextStartedActivity();
        // The choose button's intent must carry the watch type that the configurator is built for.
        assertEquals(WatchType.HEUER_01, create.getSerializableExtra(ConfiguratorActivity.EXTRA_WATCH_TYPE));

        ConfiguratorActivity configurator = Robolectric.buildActivity(ConfiguratorActivity.class, create).setup().get();
        settle(500);
        assertEquals(View.VISIBLE, configurator.findViewById(R.id.level_6).getVisibility());
        // The two arrays are paired by index: tapping levels[i] must change configuration slot
        // configLevels[i], and the order is not numeric. For example, i = 4 taps R.id.level_6 and
        // checks slot 4, and i = 5 taps R.id.level_4 and checks slot 6.
        int[] levels = {R.id.level_0, R.id.level_1, R.id.level_2, R.id.level_3, R.id.level_6, R.id.level_4};
        int[] configLevels = {0, 1, 2, 3, 4, 6};
        for (int i = 0; i < levels.length; i++) {
            tapLevel(configurator, levels[i]);
            ViewPager pager = configurator.findViewById(R.id.configurator_pager);
            // Page 1 of the pager for the tapped level is expected to become value 1 in that
            // level's configuration slot.
            pager.setCurrentItem(1);
            settle(100);
            assertEquals(1, configurator.getWatch().getOrInitConfiguration()[configLevels[i]]);
        }

        // done_text opens the naming dialog; the name goes into its edit_text, and continueBtn
        // starts the save.
        configurator.findViewById(R.id.done_text).performClick();
        settle(300);
        TextView name = configurator.findViewById(R.id.edit_text);
        name.setText("Weekend");
        configurator.findViewById(R.id.continueBtn).performClick();
        // The first design saved on an empty watch is expected to get id 1, and the wait also
        // needs the configurator to be finishing, so the save completed and the activity closed.
        until(() -> watch.read(THEME + "1") != null && configurator.isFinishing());

        DataMap saved = watch.read(THEME + "1");
        // The item keeps the design as JSON under "contents", which Watch.getFromJson parses back.
        Watch design = Watch.getFromJson(saved.getString("contents"));
        assertEquals("Weekend", design.getUserData().getDisplayName());
        assertEquals(1, design.getOrInitConfiguration()[1]);
        // Hands the configurator's result code and intent to home under the chooser's intent, as
        // if that activity had returned; home should then show the new design.
        shadowOf(home).receiveResult(chooserStart.intent, shadowOf(configurator).getResultCode(), shadowOf(configurator).getResultIntent());
        until(() -> WatchHome.shown(R.id.watchface_theme_name) != null);
        assertEquals(app.getString(R.string.collection_bespoke), ((TextView) home.findViewById(R.id.collection).findViewById(R.id.sleeve_title)).getText().toString());
        assertEquals("Weekend", ((TextView) WatchHome.shown(R.id.watchface_theme_name)).getText().toString());
    }

    @Test
    public void editingASavedDesignSavesOverIt() throws Exception {
        // A default three-hand design is passed by intent as if it were saved with theme id 5;
        // nothing is stored on the watch beforehand.
        Watch stored = ConfigWatchFactory.getWatch(app, ThreeHandWatch.class.getName());
        stored.getUserData().setDisplayName("Office");
        ConfiguratorActivity configurator = Robolectric.buildActivity(ConfiguratorActivity.class,
                new Intent(app, ConfiguratorActivity.class).setAction(ConfiguratorActivity.ACTION_EDIT)
                        .putExtra(ConfiguratorActivity.EXTRA_WATCH_ITEM, stored.toJSON())
                        .putExtra(ConfiguratorActivity.EXTRA_THEME_ID, 5)).setup().get();
        settle(500);
        ((ViewPager) configurator.findViewById(R.id.configurator_pager)).setCurrentItem(2);
        // With no level tapped, the pager shows the level for slot 0, so page 2 is expected to
        // save 2 there.
        settle(100);
        // In edit mode, done saves without the naming step, so the display name set above must
        // survive.
        configurator.findViewById(R.id.done_text).performClick();
        until(configurator::isFinishing);

        Watch saved = Watch.getFromJson(watch.read(THEME + "5").getString("contents"));
        assertEquals("Office", saved.getUserData().getDisplayName());
        assertEquals(2, saved.getOrInitConfiguration()[0]);
        // Editing writes to the given id 5 and must not create a new item at id 1.
        assertNull(watch.read(THEME + "1"));
        assertEquals(ConfiguratorActivity.ACTION_ITEM_EDITED, shadowOf(configurator).getResultIntent().getAction());
    }

    @Test
    public void tappingThePagerTogglesTheHardwarePreview() throws Exception {
        // tap dispatches a down/up pair through the pager itself, so its own touch handling has to
        // recognise the tap.
        ConfiguratorActivity configurator = create(WatchType.THREE_HAND);
        View preview = configurator.findViewById(R.id.hardware_preview_background);
        ImageView hardware = configurator.findViewById(R.id.hardware_watch_image);
        tap(configurator.findViewById(R.id.configurator_pager));
        // The hardware image arrives asynchronously, so visibility is checked only once the image
        // has a drawable.
        until(() -> hardware.getDrawable() != null);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(View.INVISIBLE, configurator.findViewById(R.id.horizontal_scroll).getVisibility());

        // Tapping the preview's clickable area hides the preview again and brings back
        // horizontal_scroll.
        tap(configurator.findViewById(R.id.hardware_preview_clickable_area));
        assertEquals(View.INVISIBLE, preview.getVisibility());
        assertEquals(View.VISIBLE, configurator.findViewById(R.id.horizontal_scroll).getVisibility());
    }

    @Test
    public void leavingWithChangesAsksAndContinueStays() throws Exception {
        ConfiguratorActivity configurator = create(WatchType.GMT);
        // A new design that is left unchanged leaves on back without any dialog.
        configurator.onBackPressed();
        settle(100);
        assertTrue(configurator.isFinishing());

        // A fresh activity, so the second half also starts unchanged; moving the pager is the
        // change that triggers the dialog.
        configurator = create(WatchType.GMT);
        ((ViewPager) configurator.findViewById(R.id.configurator_pager)).setCurrentItem(1);
        settle(100);
        configurator.onBackPressed();
        settle(300);
        // The exit dialog is found by its title text among all shown windows.
        assertTrue(shownTexts().contains(app.getString(R.string.wf_configurator_exit_dlg_title)));
        // cancelBtn is the stay choice: it closes the dialog and keeps the configurator open.
        configurator.findViewById(R.id.cancelBtn).performClick();
        settle(300);
        assertFalse(configurator.isFinishing());
        assertFalse(shownTexts().contains(app.getString(R.string.wf_configurator_exit_dlg_title)));
    }

    @Test
    public void theMaximumOfSavedDesignsShowsTheErrorInsteadOfSaving() throws Exception {
        String design = ConfigWatchFactory.getWatch(app, ThreeHandWatch.class.getName()).toJSON();
        // Fills every id from 1 to MAX_SAVED_CONFIGS with the same design, so the next free id
        // would be MAX_SAVED_CONFIGS + 1.
        for (int id = 1; id <= BespokeConstants.MAX_SAVED_CONFIGS; id++) {
            DataMap item = new DataMap();
            item.putString("fileName", id + ".json");
            item.putString("contents", design);
            watch.putItem(THEME + id, item);
        }
        // awaitDelivery lets the puts reach the app side, and load has the controller pick them up
        // before the configurator is created.
        WatchLink.awaitDelivery();
        WatchHome.load(WatchFaceController.getInstance(app));

        ConfiguratorActivity configurator = create(WatchType.THREE_HAND);
        nameAndSave(configurator, "One more");
        until(() -> shownTexts().contains(app.getString(R.string.error_max_design_reached)));
        // The extra second gives a late save time to appear, so the null check shows that nothing
        // was written at the next id.
        settle(1000);
        assertNull(watch.read(THEME + (BespokeConstants.MAX_SAVED_CONFIGS + 1)));
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        ConfiguratorActivity configurator = create(WatchType.CHRONO);
        configurator.findViewById(R.id.done_text).performClick();
        settle(300);
        TextView name = configurator.findViewById(R.id.edit_text);
        // A name of only spaces counts as empty: the edit text gets the error, and nothing is
        // saved.
        name.setText("   ");
        configurator.findViewById(R.id.continueBtn).performClick();
        settle(500);
        assertEquals(app.getString(R.string.error_design_name_empty), name.getError().toString());
        assertNull(watch.read(THEME + "1"));
    }

    @Test
    public void aDisconnectedWatchShowsTheSaveError() throws Exception {
        ConfiguratorActivity configurator = create(WatchType.CHRONO_2);
        // Unpairing after the configurator is open means the save, rather than start-up, meets the
        // disconnected watch.
        watch.unpair();
        nameAndSave(configurator, "Track");
        until(() -> shownTexts().contains(app.getString(R.string.error_saving_design_disconnected)));
        assertFalse(configurator.isFinishing());
    }

    @Test
    public void aDesignErrorFromTheWatchShowsTheSaveError() throws Exception {
        ConfiguratorActivity configurator = create(WatchType.CHRONO_1);
        // A message on the design_error path from the watch is enough to show the general save
        // error while the configurator stays open.
        watch.sendMessage("/com.welratix.wear/bespoke/design_error", "130".getBytes(StandardCharsets.UTF_8));
        until(() -> shownTexts().contains(app.getString(R.string.error_saving_design)));
        assertFalse(configurator.isFinishing());
    }

    /**
     * Opens the configurator with ACTION_CREATE for the given watch type and waits half a second
     * for its start-up.
     */
    private ConfiguratorActivity create(WatchType type) throws Exception {
        ConfiguratorActivity configurator = Robolectric.buildActivity(ConfiguratorActivity.class,
                new Intent(app, ConfiguratorActivity.class).setAction(ConfiguratorActivity.ACTION_CREATE)
                        .putExtra(ConfiguratorActivity.EXTRA_WATCH_TYPE, type)).setup().get();
        settle(500);
        return configurator;
    }

    /**
     * The same naming steps as the first test, but with only a brief wait, so callers wait for the
     * outcome themselves.
     */
    private void nameAndSave(ConfiguratorActivity configurator, String name) throws Exception {
        configurator.findViewById(R.id.done_text).performClick();
        settle(300);
        ((TextView) configurator.findViewById(R.id.edit_text)).setText(name);
        configurator.findViewById(R.id.continueBtn).performClick();
        settle(100);
    }

    /**
     * Feeds a down and then an up 50 ms later straight to the activity's onTouch with the level
     * view as source, bypassing the view's own dispatch; the coordinates are 0, 0.
     */
    private void tapLevel(ConfiguratorActivity configurator, int id) throws Exception {
        View button = configurator.findViewById(id);
        long now = SystemClock.uptimeMillis();
        configurator.onTouch(button, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        configurator.onTouch(button, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, 0, 0));
        settle(300);
    }

    /**
     * Unlike tapLevel, this dispatches through the view itself at its centre; for example, a 400
     * by 300 view gets both events at (200, 150).
     */
    private void tap(View view) throws Exception {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(500);
    }

    /**
     * Fixed waits for steps with no condition to poll; until is used wherever a condition can be
     * checked.
     */
    private static void settle(long ms) throws Exception {
        WatchHome.settle(ms);
    }

    /** Lets the app's task threads and the watch link work, running the main looper meanwhile. */
    private static void until(Callable<Boolean> done) throws Exception {
        // settleUntil gives up after 15000 ms, so the condition is called once more to make a
        // timeout fail here as an assertion.
        WatchHome.settleUntil(done, 15000);
        assertTrue(done.call());
    }

    /** The texts shown on the screen, popups included. */
    @SuppressWarnings("unchecked")
    private static List<String> shownTexts() {
        // WindowManagerGlobal is a hidden platform class, so its singleton and its private mViews
        // list of root views are reached by reflection; this covers dialogs, which live in their
        // own windows outside the activity's tree.
        List<String> texts = new ArrayList<>();
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            for (View root : (List<View>) views.get(instance)) {
                collect(root, texts);
            }
        } catch (ReflectiveOperationException e) {
            // Any reflective failure becomes an IllegalStateException, so the calling test fails
            // at once.
            throw new IllegalStateException(e);
        }
        return texts;
    }

    /**
     * A depth-first walk that stops at views not shown, so hidden subtrees add no text; subclasses
     * of TextView such as buttons and edit texts are collected too.
     */
    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
