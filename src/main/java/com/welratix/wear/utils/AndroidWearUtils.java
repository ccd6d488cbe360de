/*
 * Checks whether the Android Wear companion app for an edition is installed, and either opens it
 * or sends the user to a store listing. The package name comes from a string resource, with a
 * separate resource for Edition.CHINA. The same lookup drives the install check, the launch and
 * the download fallback.
 */
package com.welratix.wear.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.welratix.wear.R;
import com.welratix.wear.constants.Edition;

import java.util.Arrays;

/**
 * This class provides utility methods to launch the android wear app, if available, or forward to the google play store for installing it.
 */
public class AndroidWearUtils {

	private AndroidWearUtils() { }

	/**
	 * True as soon as the package of any Edition value is installed; anyMatch stops at the first
	 * hit.
	 */
	public static boolean existsAnyAndroidWear(Context context) {
		return Arrays.stream(Edition.values()).anyMatch(ed -> existsAndroidWear(context, ed));
	}

	private static boolean existsAndroidWear(Context context, Edition edition) {
		return PackageUtils.isPackageInstalled(getAWPackageForEdition(context, edition), context.getPackageManager());
	}

	public static void determineAndroidWearAction(Context context, Edition edition) {
        if (existsAndroidWear(context, edition)) {
            launchAndroidWear(context, getAWPackageForEdition(context, edition));
        } else {
            launchDownload(context, edition);
        }
    }

	private static String getAWPackageForEdition(Context context, Edition edition) {
		if (edition == Edition.CHINA) {
			return context.getString(R.string.android_wear_app_package_china);
		} else {
			return context.getString(R.string.android_wear_app_package);
		}
	}

	/**
	 * Does nothing when the package has no launch intent or that intent has no component, so an
	 * app that cannot be launched fails silently here.
	 */
	private static void launchAndroidWear(Context context, String androidWearPackage) {
		try {
			PackageManager packageManager = context.getPackageManager();
			Intent intent = packageManager.getLaunchIntentForPackage(androidWearPackage);
			ComponentName componentName = null;

			if (intent != null) {
				componentName = intent.getComponent();
			}

			if (componentName != null)  {
				Intent startIntent = new Intent(Intent.ACTION_MAIN);
				startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				startIntent.setComponent(new ComponentName(androidWearPackage, componentName.getClassName()));
				// NEW_TASK lets startActivity work when the context is not an Activity, such as an
				// application context.
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(startIntent);
			}
		} catch (ActivityNotFoundException e) {
			Logger.e(e.getMessage(), e);
		}
	}

	private static void launchDownload(Context context, Edition edition) {
        if (edition == Edition.CHINA) {
            // Only the China edition passes the default store priority list and a China URI
            // resource to PlayStoreUtils; every other edition goes to the plain Play Store
            // listing.
            PlayStoreUtils.launchStoreListingsOrdered(context, getAWPackageForEdition(context, edition), PlayStoreUtils.getDefaultPriorityStores(), context.getString(R.string.android_wear_app_uri_china));
		} else {
			PlayStoreUtils.launchPlayStoreListing(context, getAWPackageForEdition(context, edition));
		}
	}
}
