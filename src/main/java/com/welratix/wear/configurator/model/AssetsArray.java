/*
 * Watch asset backed by an ordered list of image names. The first name is the default, and the
 * others are variants picked by an index from a configuration array. init preloads every name.
 * Lookups then recolor the chosen preloaded image with hue, saturation and brightness before
 * returning it.
 */
package com.welratix.wear.configurator.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.welratix.wear.configurator.model.design.HSBColor;
import com.welratix.wear.utils.BaseUtilBitmap;

public class AssetsArray extends WatchAsset {

	private final String[] assets;

	/**
	 * firstAsset always sits at index 0. A null or empty varargs gives a one-element array.
	 */
	public AssetsArray(String firstAsset, String... assets) {
		if (assets != null && assets.length > 0){
			this.assets = new String[assets.length + 1];
			this.assets[0] = firstAsset;
			System.arraycopy(assets, 0, this.assets, 1, assets.length);
		} else{
			this.assets = new String[1];
			this.assets[0] = firstAsset;
		}
	}

	@Override
	public boolean init(Context context) {
		boolean res = true;
        for (int i = 0; i < assets.length; i++) {
			// Once one asset fails, the remaining ones are not loaded.
			res = res && getBitmapFromAssets(context, assets[i]) != null;
        }
		return res;
	}

	public String getFirstPriorityAsset() {
		return assets[0];
	}

	private Bitmap getBitmap(int[] configuration, int complication) {
		int component = complication;

		HSBColor hsb = getHsbColor(complication, configuration[complication]);
		String baseAsset = assets[0];
		// An index past the end falls back to the first name. For example, with 3 names an index
		// of 5 uses assets[0].
		String bitmapName = (assets.length > configuration[component]) ?
				assets[configuration[component]] :
				baseAsset;
		return getHSBBitmap(bitmapName, hsb.getHue(), hsb.getSat(), hsb.getBright());
	}

	private Bitmap getHSBBitmap(String name, int hue, int sat, int br) {
		BaseUtilBitmap bubm = new BaseUtilBitmap();
		bubm.image = getPreloadedBitmap(name);
		bubm.hue = hue;
		bubm.saturation = sat;
		bubm.brightness = br;
		// Wraps a single layer so combineBitmaps applies the HSB values to it.
		return combineBitmaps(new BaseUtilBitmap[]{bubm});
	}

	@Override
	Bitmap getBaseBitmap() {
		return getPreloadedBitmap(assets[0]);
	}

	@Override
	Bitmap getLayerBitmap(int hue, int sat, int br) {
		return getHSBBitmap(assets[0], hue, sat, br);
	}

	/**
	 * The component value serves as both the configuration index and the color slot passed to
	 * getHsbColor.
	 */
	Bitmap getIndexedBitmap(int[] configuration, int component) {
		return getBitmap(configuration, component);
	}
}
