/*
 * Loads the one Orbital theme by reading style, color and background names from a fixed data path
 * on the connected device with a blocking call. Each name becomes its enum constant, with a
 * default when the key is absent. The three values combine into a configuration, wrapped in a
 * single selected item that replaces the list.
 */
package com.welratix.wear.watchfaces.orbital;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.welratix.wear.configurator.model.MeshPalette;
import com.welratix.wear.configurator.model.OrbitalColor;
import com.welratix.wear.configurator.model.OrbitalConfiguration;
import com.welratix.wear.configurator.model.OrbitalStyle;
import com.welratix.wear.constants.Edition;
import com.welratix.wear.utils.wearable.WearableUtils;
import com.welratix.wear.watchfaces.ThemeItemLoader;
import com.welratix.wear.watchfaces.WatchFace;
import com.welratix.wear.watchfaces.controller.WatchFaceController;

public final class OrbitalThemeItemLoader extends ThemeItemLoader {

    public OrbitalThemeItemLoader(WatchFaceController watchFaceController, WatchFace watchFace) {
       super(watchFaceController, watchFace);
    }

    @Override
    protected void loadThemes(Edition edition) {
        GoogleApiClient googleApiClient = mWatchFaceController.getGoogleApiClient();
        String path = "/com.welratix.wear/orbital";

        DataMap dataMap = WearableUtils.Blocking.getOne(googleApiClient, path, mWatchFaceController.getDevice().getNodeId());

        String styleName = dataMap.getString("style", OrbitalStyle.digits_outlined.name());
        // Enum valueOf throws IllegalArgumentException when the stored name matches no constant.
        OrbitalStyle style = OrbitalStyle.valueOf(styleName);

        String colorValueName = dataMap.getString("color", OrbitalColor.white.name());
        OrbitalColor color = OrbitalColor.valueOf(colorValueName);

        String backgroundValueName = dataMap.getString("background", MeshPalette.white.name());
        MeshPalette background = MeshPalette.valueOf(backgroundValueName);

        OrbitalConfiguration config = new OrbitalConfiguration(style, color, background);
        // Clearing only after parsing means an exception above leaves the previous items in place.
        mThemeItems.clear();
        OrbitalItem orbitalItem = new OrbitalItem(config);
        orbitalItem.setSelected(true);
        mThemeItems.add(orbitalItem);
    }
}
