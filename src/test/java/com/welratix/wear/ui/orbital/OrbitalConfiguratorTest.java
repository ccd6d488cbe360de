package com.welratix.wear.ui.orbital;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.StandInWatch;
import com.welratix.wear.R;
import com.welratix.wear.TagApplication;
import com.welratix.wear.configurator.model.MeshPalette;
import com.welratix.wear.configurator.model.OrbitalColor;
import com.welratix.wear.configurator.model.OrbitalConfiguration;
import com.welratix.wear.configurator.model.OrbitalStyle;
import com.welratix.wear.ui.views.ConfiguratorViewPager;
import com.welratix.wear.watchfaces.controller.WatchHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Orbital configurator against the stand-in watch SCA1000001, paired and chosen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrbitalConfiguratorTest {
    private static final String ORBITAL = "/com.welratix.wear/orbital";

    private StandInWatch watch;

    @Before
    public void pairAndChoose() throws Exception {
        watch = WatchHome.pairAndChoose(RuntimeEnvironment.getApplication());
    }

    private static void press(View layerButton) {
        long now = SystemClock.uptimeMillis();
        layerButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        layerButton.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editOpensOnTheWatchConfigurationAndDoneWritesTheNewOne() throws Exception {
        DataMap current = new DataMap();
        current.putString("background", MeshPalette.mint.name());
        current.putString("style", OrbitalStyle.hands.name());
        current.putString("color", OrbitalColor.red.name());
        watch.putItem(ORBITAL, current);
        // the intent the Orbital card's edit builds (WatchFaceCollectionFragment.startOrbitalConfigurator)
        OrbitalConfiguration shown = new OrbitalConfiguration(OrbitalStyle.hands, OrbitalColor.red, MeshPalette.mint);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), OrbitalConfiguratorActivity.class)
                .putExtra("mesh", shown.getMeshId()).putExtra("style", shown.getStyleId()).putExtra("color", shown.getColorId());
        OrbitalConfiguratorActivity activity = Robolectric.buildActivity(OrbitalConfiguratorActivity.class, edit).setup().get();
        ConfiguratorViewPager background = activity.findViewById(R.id.backgroundPager);
        ConfiguratorViewPager style = activity.findViewById(R.id.stylePager);
        ConfiguratorViewPager colour = activity.findViewById(R.id.colorPager);
        WatchHome.idleUntil(() -> background.getAdapter() != null);
        assertEquals(MeshPalette.mint.ordinal(), background.getCurrentItem());
        assertEquals(OrbitalStyle.hands.ordinal(), style.getCurrentItem());
        assertEquals(OrbitalColor.red.ordinal(), colour.getCurrentItem());

        background.setCurrentItem(MeshPalette.olive.ordinal());
        press(activity.findViewById(R.id.level_1));
        style.setCurrentItem(OrbitalStyle.digits_filled.ordinal());
        press(activity.findViewById(R.id.level_2));
        colour.setCurrentItem(OrbitalColor.yellow.ordinal());
        activity.findViewById(R.id.done_text).performClick();
        WatchHome.idleUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        DataMap written = watch.read(ORBITAL);
        assertEquals("olive", written.getString("background"));
        assertEquals("digits_filled", written.getString("style"));
        assertEquals("yellow", written.getString("color"));
    }

    @Test
    public void withNothingOnTheWatchTheModelOffersTheDefaultAndSavesInPaletteStyleColourOrder() throws Exception {
        watch.deleteItem(ORBITAL);
        OrbitalConfigViewModel model = new OrbitalConfigViewModel(TagApplication.getInstance(), 454, null, null, 12, null);
        model.init();
        WatchHome.idleUntil(() -> model.getConfiguration().getValue() != null);
        assertEquals(OrbitalConfiguration.defaultSettings(), model.getConfiguration().getValue());

        model.saveConfiguration(MeshPalette.cream.ordinal(), OrbitalStyle.hands.ordinal(), OrbitalColor.blue.ordinal());
        WatchHome.idleUntil(() -> model.getConfigurationChanged().getValue() != null);
        assertEquals(Boolean.TRUE, model.getConfigurationChanged().getValue());
        DataMap written = watch.read(ORBITAL);
        assertEquals("cream", written.getString("background"));
        assertEquals("hands", written.getString("style"));
        assertEquals("blue", written.getString("color"));
    }
}
