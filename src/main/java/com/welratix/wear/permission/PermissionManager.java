package com.welratix.wear.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Android asks for 'situational' permissions that need to be requested at runtime.
 * <p>
 * This class manages requesting those permissions at the right time.
 */

public class PermissionManager {
    /**
     * Only one listener is held at a time. A new request replaces any earlier listener before its
     * result arrives.
     */
    private PermissionListener mListener;
    private static final String DENIED_PERMISSION_PREF_FILE = "permissionManagerPrefs";

    // singleton pattern
    private static PermissionManager sInstance;
    protected PermissionManager() {}

    /**
     * Get permission manager singleton instance.
     *
     * @return Singleton instance.
     */
    public static synchronized PermissionManager getInstance() {
        if (null == sInstance) {
            sInstance = new PermissionManager();
        }
        return sInstance;
    }

    /**
     * Provides a way to determine if user has denied a permission indefinitely and has
     * started the "never again" selection in the platform dialog.
     *
     * @param context App context
     * @param permission Permission
     * @return true if never again permission is being enforced, false otherwise
     */
    public boolean isPermissionDeniedCompletely(Context context, String permission) {
        // The cached "never again" flag only counts while the permission is still missing. A later
        // grant overrides it.
        return !hasPermission(context, permission)
                        && getDeniedPermissionCache(context).getBoolean(permission, false);
    }

    /**
     * Check for a single permission requiring runtime check
     *
     * @param context App context
     * @param permission Permission
     *
     * @return true if this permission has been granted, false otherwise
     */
    public boolean hasPermission(Context context, String permission) {

        // the permission is available (either granted by Android's PackageManager at install
        // time, or newly granted by the user since app start in the case of M and beyond)
        if (ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED) {

            // We make sure our cache knows this was granted by user
            // This is important to make sure our cache doesn't have stale info.
            context.getSharedPreferences(DENIED_PERMISSION_PREF_FILE, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(permission, false)
                    .commit();

            // The commit above runs synchronously, so the flag is cleared before this returns.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks and asks for permission if needed.
     * Will not trigger system permission dialog if permission was denied with never again checked.
     *
     * @param context App context
     * @param permission Permission
     * @param permissionListener Listener
     * @param explanation Explanation
     * @param positiveButtonText Positive Button
     * @param negativeButtonText Negative Buttton
     */
    public void requestPermission(Activity context, String permission, PermissionListener permissionListener, String dialogTitle,
                                  String explanation, String positiveButtonText, String negativeButtonText) {

        // The listener is stored before any early return, so both the immediate and the later
        // callback reach it.
        mListener = permissionListener;

        // if permission is available, we're immediately satisfied. Skip out early.
        if (hasPermission(context, permission)) {
            mListener.onPermissionAvailable(permission);
            return;
        }

        // Check if a reason needs to be shown, since Android will just hide the system dialog
        // if the user has chosen that in the past.
        if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
            // the user should be presented with a reason why the permission is needed.
            showRationaleForPermission(context, permission, dialogTitle, explanation, positiveButtonText,
                    negativeButtonText, mListener);

        } else {
            // not prompting for a rationale, so just request the user for permission
            promptSystemRequest(context, permission);
        }
    }

    /**
     * Show a rationale for the permission being requested.
     */
    private void showRationaleForPermission(final Activity activity, final String permission,
                                            String title, String message, String positiveButtonText,
                                            String negativeButtonText, final PermissionListener listener) {
        // The dialog uses the device-default light alert theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonText,
                        (dialog, which) -> promptSystemRequest(activity, permission))
                .setNegativeButton(negativeButtonText,
                        (dialog, which) -> listener.onPermissionDenied(permission, false))
                .setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private SharedPreferences getDeniedPermissionCache(Context context) {
        return context.getSharedPreferences(DENIED_PERMISSION_PREF_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Launch headless activity that requests the permission and reports the result back to this manager
     */
    private void promptSystemRequest(Activity activity, String permission) {
        // Only the permission is passed. The result reaches this singleton through
        // PermissionRequestActivity.
        activity.startActivity(
                PermissionRequestActivity.newIntent(activity, permission));
    }

    /**
     * Receive callback from PermissionRequestActivity with user's choice.
     */
    public void onRequestPermissionsResult(final Activity activity, final int requestCode, String[] permissions, int[] grantResults) {
        // Results with any other request code are ignored, and the current listener is kept.
        if (requestCode != PermissionRequestActivity.PERMISSION_REQUEST) {
            return;
        }

        // Walks grantResults by index and reads permissions at the same index, so both arrays must
        // be the same length.
        int length = grantResults.length;
        for (int i = 0; i < length; i++) {
            int result = grantResults[i];
            String permission = permissions[i];

            if (result == PackageManager.PERMISSION_GRANTED) {
                // One callback is made per permission in the batch, so one request can produce
                // several calls.
                mListener.onPermissionAvailable(permissions[i]);
            } else if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // User checked "never again" when declining.
                // Save permission to know it has been denied forever.
                getDeniedPermissionCache(activity).edit()
                        .putBoolean(permission, true)
                        .commit();
                mListener.onPermissionDenied(permission, true);
            } else {
                // user denied, and didn't check forever box, so just return the result to caller
                mListener.onPermissionDenied(permission, false);
            }
        }

        // now finished, discard the listener.
        mListener = null;
    }

    /**
     * Used by PermissionRequestActivity.newIntent to register a listener before the activity
     * starts.
     */
    public void setPermissionListener(PermissionListener listener) {
        mListener = listener;
    }
}
