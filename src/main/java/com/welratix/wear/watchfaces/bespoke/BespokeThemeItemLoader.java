package com.welratix.wear.watchfaces.bespoke;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.welratix.wear.constants.Edition;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.wearable.WearableUtils;
import com.welratix.wear.watchfaces.ThemeItem;
import com.welratix.wear.watchfaces.ThemeItemLoader;
import com.welratix.wear.watchfaces.WatchFace;
import com.welratix.wear.watchfaces.controller.WatchFaceController;

public class BespokeThemeItemLoader extends ThemeItemLoader {

	public BespokeThemeItemLoader(WatchFaceController watchFaceController, WatchFace watchFace) {
		super(watchFaceController, watchFace);
	}

	@Override
	public void loadThemes(Edition edition) {
		GoogleApiClient client = mWatchFaceController.getGoogleApiClient();
		String nodeId = mWatchFaceController.getDevice().getNodeId();

		// selectedColorTheme holds the id of the selected bespoke design; -1 selects none.
		DataMap bespokeConfig = WearableUtils.Blocking.getOne(client, "/com.welratix.wear/bespoke", nodeId);
		int selectedTheme = bespokeConfig.getInt("selectedColorTheme");


		Uri uri = WearableUtils.makeUri(nodeId, "/com.welratix.wear/bespoke");

		// filter type 1: match every item under the path prefix
		DataItemBuffer result = Wearable.DataApi.getDataItems(client, uri, 1).await();
		// Cleared only after both blocking reads, so the list is replaced by what this fetch
		// returns.
		mThemeItems.clear();

		if (result.getCount() > 0) {

			for (DataItem dataItem : result) {
				// Each item is guarded on its own, so one bad item does not stop the rest from
				// loading.
				try {
					Logger.i( "loadThemes: Adding theme by uri: " + uri.toString());
					ThemeItem item = BespokeItem.buildThemeFromDataMap(DataMapItem.fromDataItem(dataItem), mContext);

					if (item != null) {
						item.setSelected(selectedTheme != -1 && item.getId() == selectedTheme);
						mThemeItems.add(item);
					}
					else {
						Logger.w( "loadThemes: impossible to read the theme for " + dataItem.getUri() + " force delete");
						WearableUtils.delete(client, uri.getPath(), nodeId);
					}

				}
				catch(Exception e) {
					Logger.e( "Exception caught", e);
				}
			}
		}

		// The buffer is released once iteration is done, including when it is empty.
		result.release();
	}
}
