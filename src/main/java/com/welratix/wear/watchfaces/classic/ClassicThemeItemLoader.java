/*
 * Builds the theme list for a classic watch face from its config on the connected device and from
 * the bundled preview images and names.
 */
package com.welratix.wear.watchfaces.classic;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.welratix.wear.constants.Edition;
import com.welratix.wear.utils.wearable.WearableUtils;
import com.welratix.wear.watchfaces.ThemeItem;
import com.welratix.wear.watchfaces.ThemeItemLoader;
import com.welratix.wear.watchfaces.WatchFace;
import com.welratix.wear.watchfaces.WatchFaceCollection;
import com.welratix.wear.watchfaces.controller.WatchFaceController;

public class ClassicThemeItemLoader extends ThemeItemLoader {

	protected String[] mNames;
	protected int mPreviewIds[];
	protected DataMap mConfig;

	public ClassicThemeItemLoader(WatchFaceController watchFaceController, WatchFace watchFace) {
		super(watchFaceController, watchFace);
	}
	
	@Override
	public void loadThemes(Edition edition) {
		mThemeItems.clear();
		// setWatchFaceData must run first, because it fills mPreviewIds and mNames and records the
		// selected theme. The number of names decides how many candidates there are.
		int count = setWatchFaceData();

		for (int i = 0; i < count; i++) {
			// When there are more names than previews, the first preview is reused: name 5 with 4
			// previews uses preview 0.
			int index = i >= mPreviewIds.length ? 0 : i; // safety
			int previewId = mPreviewIds[index];

			// A zero preview id skips that theme, but the kept items keep their original index as
			// id, so the ids can have gaps.
			if (previewId != 0) {
				ThemeItem item = new ThemeItem(i, mNames[i], previewId);
				item.setSelected(i == mWatchFace.getSelectedTheme());
				mThemeItems.add(item);
			}
		}
	}

	/**
	 * Fetches the config DataMap from the device's node at the watch face's config path and stores
	 * its selectedColorTheme on the watch face. It then loads the previews and long names from
	 * resources.
	 */
	protected int setWatchFaceData() {
		GoogleApiClient client = mWatchFaceController.getGoogleApiClient();
		String nodeId = mWatchFaceController.getDevice().getNodeId();
		mConfig = WearableUtils.Blocking.getOne(client, mWatchFace.getConfigPath(), nodeId);

		// Get the selected theme.
		int selectedTheme = mConfig.getInt("selectedColorTheme");
		mWatchFace.setSelectedTheme(selectedTheme);

		mPreviewIds = WatchFaceCollection.getTypeForWatchFace(mWatchFace).getImagesForWatchType(mContext.getResources());
		mNames = mWatchFace.getWatchType().getClassicDesignNamesLong(mContext.getResources());
		return mNames.length;
	}


}
