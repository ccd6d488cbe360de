package com.welratix.wear.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public final class ViewUtils {

	public static int convertDpToPx(int dp, Context ctx) {
		// Uses the physical horizontal dpi rather than the density bucket. At 320 dpi, 10 dp gives
		// 20 px.
		return Math.round(dp * ctx.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
	}

	public static int convertPxToDp(int px_in, Context ctx) {
		return Math.round(px_in / ctx.getResources().getDisplayMetrics().xdpi * DisplayMetrics.DENSITY_DEFAULT);
	}

	/**
	 * Sets the visibility of views.
	 *
	 * @param viewVisibility View visibility in {@link View}.
	 * @param views One or more views.
	 */
	public static void setViewsVisibility(int viewVisibility, View... views) {
		// A null array and null entries are skipped.
		if (views == null) {
			return;
		}

		for (View view : views) {
			if (view != null) {
				view.setVisibility(viewVisibility);
			}
		}
	}

	/**
	 * Sets the visibility of views.
	 *
	 * @param visibility Whether views should be {@link View#VISIBLE} or {@link View#GONE}.
	 * @param views One or more views.
	 */
	public static void setViewsVisibility(boolean visibility, View... views) {
		// false gives GONE, not INVISIBLE.
		setViewsVisibility(visibility ? View.VISIBLE : View.GONE, views);
	}

}
