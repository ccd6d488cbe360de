/*
 * Builds the theme list for a standalone watch face by reading, with blocking calls, the device's
 * current selection and the watch's theme descriptions. loadThemes clears the list, then adds one
 * item per theme with a combined label. An item is marked selected only when its face is the
 * selected one and its id equals the selected colour theme.
 */
package com.welratix.wear.watchfaces.standalone;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.welratix.wear.constants.Edition;
import com.welratix.wear.theme.standalone.StandaloneWatch;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.wearable.StandaloneSyncUtils;
import com.welratix.wear.utils.wearable.WearableUtils;
import com.welratix.wear.watchfaces.ThemeItem;
import com.welratix.wear.watchfaces.ThemeItemLoader;
import com.welratix.wear.watchfaces.WatchFace;
import com.welratix.wear.watchfaces.controller.WatchFaceController;

public class StandaloneThemeItemLoader extends ThemeItemLoader {

	public StandaloneThemeItemLoader(
			WatchFaceController watchFaceController, WatchFace watchFace) {
		super(watchFaceController, watchFace);
	}

	@Override
	public void loadThemes(Edition edition) {
		GoogleApiClient googleApiClient = mWatchFaceController
				.getGoogleApiClient();
		String deviceNode = mWatchFaceController.getDevice().getNodeId();
		DataMap dbuf = WearableUtils.Blocking.getOne(googleApiClient,
				"/com.welratix.wear/standalone", deviceNode);
		String selectedWatchFace = dbuf
				.getString("selected_watchface");
		int selectedColorTheme = dbuf
				.getInt("selectedColorTheme", -1);
		// Cleared before the fetch, so a failure below leaves the list empty or holding only the
		// themes added so far.
		mThemeItems.clear();
		try {
			StandaloneWatch sw = StandaloneSyncUtils.getStandaloneBlocking(
					mWatchFace.getConfigPath(), deviceNode, googleApiClient);
			boolean isSelectedWatchFace = sw.getComponentName()
					.flattenToString().equals(selectedWatchFace);
			for (StandaloneWatch.StandaloneTheme swt : sw.getStandaloneThemes()) {
				try {
					Logger.i("Adding theme : " + swt.getName());
					String label = (sw.getWatchLabel() != null) ? sw
							.getWatchLabel() : "";
					String themeLabel = (swt.getName() != null) ? swt.getName()
							: "";
					// A theme named like the watch keeps the bare label; otherwise e.g. watch
					// "Classic" and theme "Blue" give "Classic - Blue".
					if (!label.equals(themeLabel))
						label += " - " + themeLabel;
					ThemeItem item = new StandaloneItem(swt.getThemeId(),
							label, swt.getPreview(), swt.getOrder(), mWatchFace);
					item.setSelected(isSelectedWatchFace
							&& selectedColorTheme != -1
							&& item.getId() == selectedColorTheme);
					mThemeItems.add(item);
				} catch (Exception e) {
					// A failing theme is logged and skipped so the remaining themes still load.
					Logger.e("Exception caught", e);
				}
			}
		} catch (Exception e1) {
			Logger.e("Exception caught", e1);
		}
	}
}
