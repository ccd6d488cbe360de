package com.welratix.wear.permission;

/**
 * Receiver for system permission request results.
 */
public interface PermissionListener {

    /**
     * Called when permission has been granted by Android, and Runtime check has returned true.
     */
    void onPermissionAvailable(String permission);

    /**
     * Called oppn permission deny.
     */
    void onPermissionDenied(String permission, boolean denied);
}
