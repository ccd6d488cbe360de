package com.welratix.wear.configurator.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.welratix.wear.TagApplication;
import com.welratix.wear.configurator.WatchModelsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The Orbital card preview: the mesh background with the active-time layer of the chosen style
 * and colour on top.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrbitalPreviewTest {

    @Test
    public void previewDrawsMeshAndActiveTime() {
        OrbitalWatch watch = new OrbitalWatch(TagApplication.getInstance(), 1f);
        Bitmap preview = watch.getWatchfaceBitmap(new OrbitalConfiguration(OrbitalStyle.hands, OrbitalColor.red, MeshPalette.mint));
        assertEquals(454, preview.getWidth());
        assertTrue(WatchModelsTest.layerColours(preview) >= 2);
        Bitmap other = watch.getWatchfaceBitmap(new OrbitalConfiguration(OrbitalStyle.hands, OrbitalColor.red, MeshPalette.olive));
        assertFalse(preview.sameAs(other));
    }
}
