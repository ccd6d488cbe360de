/*
 * Renders the preset-1 watch of six watch types through WatchLayerRenderer at 200 pixels and
 * checks each preview's width, height and colours. The render helper starts the renderer and then
 * idles the main looper until its callback has handed back the bitmap.
 */
package com.welratix.wear.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.welratix.wear.configurator.ConfigWatchFactory;
import com.welratix.wear.configurator.WatchModelsTest;
import com.welratix.wear.configurator.model.Watch;
import com.welratix.wear.constants.WatchType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * The preview of a design as the cards and the collection sleeves draw it: the factory builds the
 * base watch and the renderer lays the metal, lumi and highlight layers over its dial.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchLayerRendererTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Single-element arrays let the callback lambda, which can only capture effectively final
     * locals, pass back the bitmap and a done flag.
     */
    private Bitmap render(Watch watch, int size) throws InterruptedException {
        Bitmap[] out = new Bitmap[1];
        boolean[] done = new boolean[1];
        new WatchLayerRenderer().renderWatch(context, watch.getOrInitConfiguration(), watch.getClass().getName(),
                null, watch, null, size, b -> { out[0] = b; done[0] = true; });
        // The bitmap comes back through the main looper, so up to 200 polls of 25 ms allow about
        // five seconds before the assertion below fails.
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no preview came back", done[0]);
        return out[0];
    }

    @Test
    public void everyRendererTypeGivesAPreviewOfTheAskedSize() throws Exception {
        for (WatchType type : new WatchType[]{WatchType.GMT, WatchType.THREE_HAND, WatchType.CHRONO,
                WatchType.CHRONO_1, WatchType.CHRONO_2, WatchType.HEUER_01}) {
            // Theme 1 of each type's presets, so every type is drawn with the same theme index.
            Watch watch = ConfigWatchFactory.getWatchForPresetTheme(context, type, 1);
            Bitmap preview = render(watch, 200);
            assertNotNull(type.name(), preview);
            // Width and height both equal the size asked for, 200.
            assertEquals(type.name(), 200, preview.getWidth());
            assertEquals(type.name(), 200, preview.getHeight());
            // The dial and at least one layer drawn over it.
            assertTrue(type.name(), WatchModelsTest.layerColours(preview) >= 2);
        }
    }
}
