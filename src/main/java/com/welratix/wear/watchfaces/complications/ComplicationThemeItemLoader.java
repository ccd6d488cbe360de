/*
 * Builds the theme list for the complications watch face: one built-in entry followed by one entry
 * per partner theme, all read from the complications config on the connected device. Each entry
 * carries the same dial count and light flag, and selection is decided by matching its id against
 * the stored partnerId.
 */
package com.welratix.wear.watchfaces.complications;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.welratix.wear.R;
import com.welratix.wear.complications.google.PartnerTheme;
import com.welratix.wear.constants.Edition;
import com.welratix.wear.utils.ComplicationPartnerCache;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.wearable.WearableUtils;
import com.welratix.wear.watchfaces.ThemeItemLoader;
import com.welratix.wear.watchfaces.WatchFace;
import com.welratix.wear.watchfaces.controller.WatchFaceController;

public class ComplicationThemeItemLoader extends ThemeItemLoader {

	public ComplicationThemeItemLoader(WatchFaceController watchFaceController, WatchFace watchFace) {
		super(watchFaceController, watchFace);
	}

	@Override
	public void loadThemes(Edition edition) {


		GoogleApiClient client =  mWatchFaceController.getGoogleApiClient();
		String nodeId =  mWatchFaceController.getDevice().getNodeId();

		DataMap config;


		// On any failure this logs and returns before the list is cleared, so the previous
		// mThemeItems stay in place.
		try {
			config = WearableUtils.Blocking.getOne(client, "/com.welratix.wear/complications", nodeId);
		} catch (Throwable throwable) {
			Logger.e( "Can't load configuration from the data layer", throwable);
			return;
		}

		// Missing keys default to no partner (-1), 3 dials and a dark theme.
		int selectedTheme = config.getInt("partnerId", -1);
		int numDials = config.getInt("numDials", 3);
		boolean isLight = config.getBoolean("isLightTheme", false);
		mWatchFace.setSelectedTheme(selectedTheme);


		// The built-in entry uses id -1, so it is the selected one exactly when partnerId is
		// absent or -1.
		ComplicationsItem instant = new ComplicationsItem(-1, mContext.getString(R.string.conf_complication_title),
                R.drawable.preview_threehand_black, selectedTheme == -1);
		instant.setNumDials(numDials);
		instant.setLightTheme(isLight);
		mThemeItems.clear();
		mThemeItems.add(instant);


		// Each partner item is selected when its id equals partnerId. Every item in the loop uses
		// the same preview drawable as the built-in entry.
		for (PartnerTheme partner: ComplicationPartnerCache.getThemes(config)) {

			ComplicationsItem item = new ComplicationsItem(partner.getId(), partner.getName(),
					R.drawable.preview_threehand_black, selectedTheme == partner.getId());
			item.setNumDials(numDials);
			item.setLightTheme(isLight);
            mThemeItems.add(item);
		}
	}
}
