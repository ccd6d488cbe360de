/*
 * Connectivity and pairing checks for a Wear device. pairedWithIos reads the bluetooth_mode row
 * from the Wear settings content provider. isNetworkAvailable and isConnected both judge the
 * active NetworkInfo, but isConnected first checks the ACCESS_NETWORK_STATE permission.
 * hasPermission and getSystemService are general helpers that isConnected builds on.
 */
package com.welratix.wear.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.welratix.wear.TagApplication;

public final class NetworkUtils {

    /**
     * Used both as the provider URI path and as the row name to match in column 0.
     */
    private final static String BLUETOOTH_MODE_KEY = "bluetooth_mode";

    /**
     * Constants for an HTTP Accept header that requests JSON.
     */
    public static final String ACCEPT_JSON = "application/json";
    public static final String HEADER_ACCEPT = "Accept";

    /**
     * Returns true if paired with iOS phone.
     *
     * @param app The TagApplication instance.
     * @return true if paired with iOS phone.
     */
    public static boolean pairedWithIos(TagApplication app) {

        final Uri btModeUri = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority("com.google.android.wearable.settings")
                .path(BLUETOOTH_MODE_KEY)
                .build();
        // A null cursor, for example when no provider answers, falls through to false.
        final Cursor cursor = app.getContentResolver().query(btModeUri, null, null, null, null);

        if (cursor != null) {
            try {
                // Scans for the row whose column 0 equals the key and reads its mode from column
                // 1. Only a value of 2 returns true; any other value, or no matching row, gives
                // false.
                while (cursor.moveToNext()) {
                    if (BLUETOOTH_MODE_KEY.equals(cursor.getString(0))) {
                        final int mode = cursor.getInt(1);
                        return mode == 2;
                    }
                }

            } finally {
                // Runs on the early return inside the loop too, so the cursor is closed on every
                // path.
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Returns true if a network connection is available, false otherwise
     *
     * @param context - context instance
     */
    @Deprecated
    public static boolean isNetworkAvailable(Context context) {
        // Returns true when the active network is connected or connecting; a missing service or no
        // active network gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean available = false;
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                if (activeNetwork.isConnectedOrConnecting()) {
                    available = true;
                }
            }
        }
        return available;
    }

    /**
     * Without ACCESS_NETWORK_STATE it returns true without querying anything. With the permission,
     * a missing ConnectivityManager gives false, and otherwise the active network must be
     * connected or connecting.
     */
    public static boolean isConnected(Context context) {
        boolean hasSystemServicePermission = hasPermission(context,
                android.Manifest.permission.ACCESS_NETWORK_STATE);
        if (!hasSystemServicePermission) {
            return true;
        }
        final ConnectivityManager connectivityManager =
                getSystemService(context, Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        }
    }

    /**
     * checkCallingOrSelfPermission grants if either the current IPC caller or this app holds the
     * permission.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The cast is unchecked, so a wrong T shows up as a ClassCastException at the caller's
     * assignment rather than here.
     */
    public static <T> T getSystemService(Context context, String serviceName) {
        return (T) context.getSystemService(serviceName);
    }

}
