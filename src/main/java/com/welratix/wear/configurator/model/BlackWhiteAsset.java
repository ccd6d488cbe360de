/*
 * Asset with a black image and a white image, both preloaded by init. setIsWhite chooses which one
 * getBaseBitmap returns, and white is the default. getLayerBitmap ignores its HSB values and
 * returns the same image.
 */
package com.welratix.wear.configurator.model;

import android.content.Context;
import android.graphics.Bitmap;

public class BlackWhiteAsset extends WatchAsset {

	private final String mWhiteImage;
	private final String mBlackImage;
	private boolean mIsWhite = true;

	/**
	 * The parameter order is black first, then white.
	 */
	public BlackWhiteAsset(String blackImage, String whiteImage) {
		mWhiteImage = whiteImage;
		mBlackImage = blackImage;
	}

	@Override
	public boolean init(Context context) {
		return getBitmapFromAssets(context, mWhiteImage) != null
				&& getBitmapFromAssets(context, mBlackImage) != null;
	}

	@Override
	Bitmap getBaseBitmap() {
		return getPreloadedBitmap(mIsWhite ?
				mWhiteImage :
				mBlackImage);
	}

	@Override
	Bitmap getLayerBitmap(int hue, int sat, int br) {
		return getBaseBitmap();
	}

	void setIsWhite(boolean isWhite) {
		mIsWhite = isWhite;
	}
}
