/*
 * Checks the watch models under Robolectric's native graphics, so the asset layers are really
 * drawn. Each test builds a model through ConfigWatchFactory and may change its configuration as
 * (level, option) pairs. The drawn bitmaps are then compared by colour count or with sameAs. One
 * test instead round-trips a design through JSON and the saved-design storage of
 * ConfigurationUtils.
 */
package com.welratix.wear.configurator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.welratix.wear.configurator.model.Watch;
import com.welratix.wear.constants.WatchType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The watch models as the home, cards and configurator use them: built by the factory, drawn from
 * their asset layers, saved as designs on the phone and sent as JSON.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchModelsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Number of distinct opaque colours in the bitmap: each placeholder layer has its own. */
    public static int layerColours(Bitmap bitmap) {
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        // Samples every third pixel both ways and counts only fully opaque ones; a 454 x 454
        // bitmap gives 152 x 152 = 23104 samples, and a layer thinner than three pixels may be
        // missed.
        for (int y = 0; y < bitmap.getHeight(); y += 3) {
            for (int x = 0; x < bitmap.getWidth(); x += 3) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) == 255) {
                    colours.add(pixel);
                }
            }
        }
        return colours.size();
    }

    @Test
    public void everyWatchTypeBuildsAndDrawsItsDialAndHands() {
        // The type name is each assertion's message, so a failure names the classic that broke.
        for (WatchType type : WatchType.getAllClassics()) {
            Watch watch = ConfigWatchFactory.getWatch(type);
            assertEquals(type.name(), type, watch.getWatchType());
            Bitmap dial = watch.getBackgroundActiveBitmap();
            assertNotNull(type.name(), dial);
            assertTrue(type.name() + " dial is blank", layerColours(dial) >= 1);
            assertNotNull(type.name(), watch.getHourHandActiveBitmap());
            assertNotNull(type.name(), watch.getMinuteHandActiveBitmap());
        }
    }

    @Test
    public void presetThemesOfAClassicFaceDiffer() {
        Bitmap first = ConfigWatchFactory.getWatchForPresetTheme(context, WatchType.CLASSIC_2COMP, 0).getBackgroundActiveBitmap();
        Bitmap other = ConfigWatchFactory.getWatchForPresetTheme(context, WatchType.CLASSIC_2COMP, 3).getBackgroundActiveBitmap();
        // Background, overlay and the day's date crop are all drawn.
        assertTrue(layerColours(first) >= 3);
        // Presets 0 and 3 must draw different dials; sameAs compares the pixels.
        assertFalse(first.sameAs(other));
    }

    @Test
    public void designSurvivesJsonAndTheSavedFiles() throws Exception {
        Watch watch = ConfigWatchFactory.getWatchForPresetTheme(context, WatchType.CHRONO, 2);
        watch.setConfiguration(1, 2);
        // Cloned so the expected array cannot change with the model afterwards.
        int[] configuration = watch.getOrInitConfiguration().clone();

        Watch back = Watch.getFromJson(watch.toJSON());
        assertEquals(watch.getClass(), back.getClass());
        assertArrayEquals(configuration, back.getOrInitConfiguration());

        SavedConfiguration saved = ConfigurationUtils.saveConfig(context, watch);
        List<SavedConfiguration> list = ConfigurationUtils.getSavedConfigs(context);
        // A count of one holds only if the test starts with no saved designs.
        assertEquals(1, list.size());
        Watch loaded = ConfigurationUtils.loadDialFromID(context, saved.getId());
        assertArrayEquals(configuration, loaded.getOrInitConfiguration());
        assertEquals(watch.getUserData().getDisplayName(), loaded.getUserData().getDisplayName());

        // Deleting must report success and leave neither the id nor any listed design behind.
        assertTrue(ConfigurationUtils.deleteById(context, saved.getId()));
        assertFalse(ConfigurationUtils.isIdExists(context, saved.getId()));
        assertTrue(ConfigurationUtils.getSavedConfigs(context).isEmpty());
    }

    @Test
    public void anOptionSetOnOneLevelIsKeptByName() {
        Watch watch = ConfigWatchFactory.getWatchForPresetTheme(context, WatchType.GMT, 0);
        Bitmap before = watch.getBackgroundActiveBitmap();
        // Option 3 at level 0 must land in the configuration array. It must pick the dial colour
        // listed at index 3 of the default design options, matched by name, and change the drawn
        // dial.
        watch.setConfiguration(0, 3);
        assertEquals(3, watch.getOrInitConfiguration()[0]);
        assertEquals(watch.getColorization().getDialColor().getName(),
                com.welratix.wear.configurator.model.DesignOptions.getDefaultDesignOptionsForWatch(WatchType.GMT)
                        .getDialColorOptions(3).getName());
        assertFalse(before.sameAs(watch.getBackgroundActiveBitmap()));
    }

    @Test
    public void ambientLumiOfTheHandsFollowsTheAmbientChoice() {
        Watch watch = ConfigWatchFactory.getWatchForPresetTheme(context, WatchType.THREE_HAND, 0);
        // Only the level 6 choice differs between the two hour-hand renders, so the change must
        // come from it.
        watch.setConfiguration(6, 0);
        Bitmap first = watch.getHourHandLumiAmbientBitmap();
        watch.setConfiguration(6, 1);
        assertFalse(first.sameAs(watch.getHourHandLumiAmbientBitmap()));
    }

    @Test
    public void theChronographsAmbientDialShowsTheBlackLumiApartFromTheWhite() {
        Watch watch = ConfigWatchFactory.getWatchForPresetTheme(context, WatchType.CHRONO, 0);
        // Options 1 and 7 of level 6 must give different merged ambient dials; the first bitmap is
        // taken before the second option is set.
        watch.setConfiguration(6, 1);
        Bitmap white = watch.getMergedBackgroundAmbientBitmap();
        watch.setConfiguration(6, 7);
        assertFalse(white.sameAs(watch.getMergedBackgroundAmbientBitmap()));
    }
}
