package com.welratix.wear.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import com.welratix.wear.core.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PlayStoreUtils {

    private static final String GOOGLE_PLAY_PACKAGE = "com.google.vending";
    private static final String MARKET_DETAILS_ID = "market://details?id=";
    private static final String MOBVOI_PACKAGE = "com.mobvoi.appstore";

    private PlayStoreUtils() {
    }

    public static Intent intentForPlayStores(String appName) {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse(MARKET_DETAILS_ID + appName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Intent intentForPlayStoreBrowser(String appName) {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse(getGooglePlayUrl(appName)))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private static String getGooglePlayUrl(String appName) {
        return "https://play.google.com/store/apps/details?id=" +
                appName;
    }

    private static Intent intentForBrowser(String url) {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse(url))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Launches a store listing (app's details page) using the allowed installed stores
     * or the given web url if none of them is installed.
     *
     * @param context          Activity context
     * @param packageName      Package name of app to launch store for
     * @param storePackages    Store packages that are allowed to handle the listing
     * @param googlePlayWebUrl Url to open if no applicable store packages are installed
     */
    public static void launchStoreListingsOrdered(Context context,
                                                         String packageName,
                                                         List<String> storePackages,
                                                         String googlePlayWebUrl) {
        // The list is used only for membership, so its order does not rank the stores. A null list
        // throws here.
        final Set<String> storeSet = new HashSet<String>(storePackages);

        final Intent sendIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(MARKET_DETAILS_ID + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        final List<ResolveInfo> resolveInfos = context.getPackageManager()
                .queryIntentActivities(sendIntent, 0);
        final List<Intent> otherIntents = new ArrayList<Intent>();
        // Choice order follows the resolver results, not storePackages.
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (storeSet.contains(resolveInfo.activityInfo.packageName)) {
                otherIntents.add(new Intent(sendIntent)
                        .setPackage(resolveInfo.activityInfo.packageName));
            }
        }

        // No allowed store is installed, so the web listing opens instead. startActivity can still
        // throw if no browser handles it.
        if (otherIntents.isEmpty()) {
            Logger.i("launchStoreListingsOrdered: Found 0 allowed apps");
            final Intent intent = intentForBrowser(googlePlayWebUrl);
            context.startActivity(intent);
        } else if (otherIntents.size() == 1) {
            context.startActivity(otherIntents.get(0));
        } else {
            // Generate initial intents
            final Intent primaryIntent = otherIntents.remove(0);
            final Intent chooserIntent = Intent.createChooser(primaryIntent,
                    context.getString(R.string.androidwear_chooser_pickstore));
            final Parcelable[] extraIntents = otherIntents.toArray(new Parcelable[0]);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            context.startActivity(chooserIntent);
        }
    }

    /**
     * Launches Google Play store to the package details listing page.
     *
     * @param context     Activity context
     * @param packageName Package name of app to launch store for
     */
    public static void launchPlayStoreListing(Context context, String packageName) {
        try {
            context.startActivity(intentForPlayStores(packageName));
        } catch (ActivityNotFoundException e) {
            Logger.d(e.getMessage(), e);
            context.startActivity(intentForPlayStoreBrowser(packageName));
        }
    }

    public static List<String> getDefaultPriorityStores() {
        // Arrays.asList returns a fixed-size list: add and remove throw
        // UnsupportedOperationException.
        return Arrays.asList(GOOGLE_PLAY_PACKAGE, MOBVOI_PACKAGE);
    }
}
