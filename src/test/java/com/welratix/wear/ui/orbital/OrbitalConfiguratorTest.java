/*
 * Exercises the Orbital watch-face configuration, which is stored as a DataMap item at the ORBITAL
 * path on the paired watch, with background, style and color held as enum names. The first test
 * runs the full loop: it seeds the item, opens the Orbital collection card, and launches the
 * configurator from the card's edit button. It then checks that the three pagers start on the
 * stored values, changes them, and hands the activity's result back to the home screen so the card
 * preview refreshes. The other two tests drive OrbitalConfigViewModel directly, once with the item
 * deleted and once with an unknown style name stored.
 */
package com.welratix.wear.ui.orbital;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.StandInWatch;
import com.welratix.wear.R;
import com.welratix.wear.TagApplication;
import com.welratix.wear.configurator.model.MeshPalette;
import com.welratix.wear.configurator.model.OrbitalColor;
import com.welratix.wear.configurator.model.OrbitalConfiguration;
import com.welratix.wear.configurator.model.OrbitalStyle;
import com.welratix.wear.ui.fragments.watchface.CollectionCardsTest;
import com.welratix.wear.ui.navigation.NavigationActivity;
import com.welratix.wear.ui.views.ConfiguratorViewPager;
import com.welratix.wear.watchfaces.WatchFaceCollection;
import com.welratix.wear.watchfaces.controller.WatchHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import io.reactivex.plugins.RxJavaPlugins;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Orbital configurator against the stand-in watch SCA1000001, paired and chosen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrbitalConfiguratorTest {
    /**
     * The data item path used for seeding, deleting and reading back; the configurator's writes
     * are checked here.
     */
    private static final String ORBITAL = "/com.welratix.wear/orbital";

    private StandInWatch watch;

    @Before
    public void pairAndChoose() throws Exception {
        // Runs before each test, so every test starts with a paired, chosen watch whose items it
        // can put, delete and read.
        watch = WatchHome.pairAndChoose(RuntimeEnvironment.getApplication());
    }

    /**
     * Sends a down and an up at (10,10), 50 ms apart, then idles the main looper so that work
     * posted by the layer button runs before the next pager change.
     */
    private static void press(View layerButton) {
        long now = SystemClock.uptimeMillis();
        layerButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        layerButton.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the bitmap shown in the card's watch_face image, or null while its drawable is not a
     * BitmapDrawable; the settle waits below poll this.
     */
    private static Bitmap cardPreview() throws Exception {
        Drawable shown = ((ImageView) WatchHome.shown(R.id.watch_face)).getDrawable();
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
    }

    @Test
    public void theOrbitalCardsEditOpensOnTheWatchConfigurationAndDoneWritesTheNewOne() throws Exception {
        // Starts from the watch's current data and overrides only the three Orbital keys, so any
        // other keys keep the values fromWatch returns.
        DataMap current = WatchHome.fromWatch(watch);
        current.putString("background", MeshPalette.mint.name());
        current.putString("style", OrbitalStyle.hands.name());
        current.putString("color", OrbitalColor.red.name());
        watch.putItem(ORBITAL, current);
        CollectionCardsTest.open(WatchFaceCollection.CollectionType.ORBITAL);
        NavigationActivity home = (NavigationActivity) CollectionCardsTest.home.getActivity();
        WatchHome.settleUntil(() -> cardPreview() != null, 3000);
        // Keeps the first preview so the later wait can spot a new bitmap by reference.
        Bitmap before = cardPreview();
        WatchHome.shown(R.id.edit_design).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        // The configurator is built from the same intent the edit click started, so it receives
        // the extras the home screen passed.
        OrbitalConfiguratorActivity activity = Robolectric.buildActivity(OrbitalConfiguratorActivity.class, edit.intent).setup().get();
        ConfiguratorViewPager background = activity.findViewById(R.id.backgroundPager);
        ConfiguratorViewPager style = activity.findViewById(R.id.stylePager);
        ConfiguratorViewPager colour = activity.findViewById(R.id.colorPager);
        // Current items are read only once the background pager has an adapter; each pager's
        // position is the enum ordinal, for example MeshPalette.mint.ordinal() for the background.
        WatchHome.idleUntil(() -> background.getAdapter() != null);
        assertEquals(MeshPalette.mint.ordinal(), background.getCurrentItem());
        assertEquals(OrbitalStyle.hands.ordinal(), style.getCurrentItem());
        assertEquals(OrbitalColor.red.ordinal(), colour.getCurrentItem());

        // Each pager is set and then the next layer button is pressed, in the order background,
        // style, colour.
        background.setCurrentItem(MeshPalette.olive.ordinal());
        press(activity.findViewById(R.id.level_1));
        style.setCurrentItem(OrbitalStyle.digits_filled.ordinal());
        press(activity.findViewById(R.id.level_2));
        colour.setCurrentItem(OrbitalColor.yellow.ordinal());
        activity.findViewById(R.id.done_text).performClick();
        WatchHome.idleUntil(activity::isFinishing);
        // Separately built activities don't pass results to each other, so the configurator's
        // result code and intent are delivered to the home activity by hand, keyed by the original
        // request intent.
        shadowOf(home).receiveResult(edit.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        // The wait only proves that a different Bitmap object is shown; the sameAs assertion below
        // checks that the pixels changed too.
        WatchHome.settleUntil(() -> cardPreview() != before, 5000);

        assertTrue(activity.isFinishing());
        DataMap written = watch.read(ORBITAL);
        assertEquals("olive", written.getString("background"));
        assertEquals("digits_filled", written.getString("style"));
        assertEquals("yellow", written.getString("color"));
        assertFalse("the card's preview follows", cardPreview().sameAs(before));
    }

    @Test
    public void withNothingOnTheWatchTheModelOffersTheDefaultAndSavesInPaletteStyleColourOrder() throws Exception {
        // With no item at the path, the model is expected to publish
        // OrbitalConfiguration.defaultSettings().
        watch.deleteItem(ORBITAL);
        OrbitalConfigViewModel model = new OrbitalConfigViewModel(TagApplication.getInstance(), 454, null, null, 12, null);
        model.init();
        WatchHome.idleUntil(() -> model.getConfiguration().getValue() != null);
        assertEquals(OrbitalConfiguration.defaultSettings(), model.getConfiguration().getValue());

        // saveConfiguration takes ordinals in background, style, colour order; the assertions read
        // back cream, hands and blue, so swapping any two arguments would fail here.
        model.saveConfiguration(MeshPalette.cream.ordinal(), OrbitalStyle.hands.ordinal(), OrbitalColor.blue.ordinal());
        // The test waits until configurationChanged holds a value and expects TRUE before it reads
        // the item back from the watch.
        WatchHome.idleUntil(() -> model.getConfigurationChanged().getValue() != null);
        assertEquals(Boolean.TRUE, model.getConfigurationChanged().getValue());
        DataMap written = watch.read(ORBITAL);
        assertEquals("cream", written.getString("background"));
        assertEquals("hands", written.getString("style"));
        assertEquals("blue", written.getString("color"));
    }

    /** A stored configuration the app cannot read leaves the model unset instead of crashing it. */
    @Test
    public void anUnreadableStoredConfigurationLeavesTheModelUnsetWithoutCrashing() throws Exception {
        DataMap stored = WatchHome.fromWatch(watch);
        // An unknown style name makes the stored item unreadable for the model.
        stored.putString("style", "spiral");
        watch.putItem(ORBITAL, stored);
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        // Collects every error that reaches RxJava's global handler into the list, instead of
        // letting the default handling run.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            OrbitalConfigViewModel model = new OrbitalConfigViewModel(TagApplication.getInstance(), 454, null, null, 12, null);
            model.init();
            // The 3000 wait is meant to run out with the list still empty, which shows the failure
            // is handled inside the model.
            WatchHome.settleUntil(() -> !errors.isEmpty(), 3000);
            assertTrue("no error reaches the global handler: " + errors, errors.isEmpty());
            assertNull(model.getConfiguration().getValue());
        } finally {
            // Restores RxJava's default plugins so the handler does not leak into other tests.
            RxJavaPlugins.reset();
        }
    }
}
