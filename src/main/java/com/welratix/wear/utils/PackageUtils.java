/*
 * Device and package helpers: emulator detection, screen size in pixels, a cached status bar
 * height, first-run-after-upgrade detection through SharedPreferences, an install check, and
 * disabling a package. The status bar height is kept in one static field for the whole process,
 * whichever context is passed in later.
 */
package com.welratix.wear.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;

public class PackageUtils {
    /**
     * -1 means not yet looked up; 0 is a valid cached result when the platform dimen is missing.
     */
    private static int sStatusBarHeight = -1;

    private PackageUtils() {
    }

    /**
     * Checks only for "goldfish" in Build.HARDWARE; emulators reporting other hardware names
     * return false.
     */
    public static boolean isEmulator() {
        return Build.HARDWARE.contains("goldfish");
    }


    /**
     * Width and height come from the display metrics, in pixels.
     */
    public static Point getScreenDimensions(Resources resources) {
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Point result = new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
        return result;
    }

    /**
     * Returns status bar height.
     *
     * @param ctx the Android context.
     * @return the height of the status bar.
     */
    public static int getStatusBarHeight(Context ctx) {
        if (sStatusBarHeight == -1) {
            int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // An identifier of 0 means the dimen wasn't found, and 0 is cached.
            sStatusBarHeight = resourceId > 0 ? ctx.getResources().getDimensionPixelSize(resourceId) : 0;
        }
        return sStatusBarHeight;
    }

    /**
     * Compares the versionCode stored under "first_run" with the installed one and stores the
     * current one on a mismatch, so only the first call per version returns true. The -2 default
     * makes a fresh install count as a first run. With 41 stored and 42 installed, it writes 42
     * and returns true; the next call returns false. A name lookup failure returns true without
     * storing anything.
     */
    public static boolean isFirstRunAfterUpgrade(Context ctx) {
        try {
            SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);

            int savedCode = prefs.getInt("first_run", -2);
            int code = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
            Logger.w("Saved: " + savedCode + " , curr: " + code);
            if (savedCode == code) {
                return false;
            } else {
                // apply writes asynchronously, but the in-memory preferences update at once, so an
                // immediate second call already sees the new code.
                prefs.edit().putInt("first_run", code).apply();
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e.getMessage(), e);
            return true;
        }
    }

    /**
     * Returns true for all android apps that are installed.
     *
     * @param packageName    the package name of the app.
     * @param packageManager the Android package manager.
     * @return true if the app is installed, otherwise false.
     */
    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        // Only whether getPackageInfo throws matters; the returned info is discarded.
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.i("Package " + packageName + " does not exist");
            return false;
        }
    }

    /**
     * Disables a specific package.
     */
    public static void disablePackage(Context context, String packageName) {
        // Flags of 0 leave out DONT_KILL_APP, so the target app may be stopped. Any exception,
        // such as a SecurityException when the caller may not change another package, is logged
        // without the exception.
        try {
            final PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                packageManager
                        .setApplicationEnabledSetting(
                                packageName,
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
            }
        } catch (Exception e) {
            Logger.e("An error has occurred while the package " + packageName + " was disabling.");
        }
    }

}
