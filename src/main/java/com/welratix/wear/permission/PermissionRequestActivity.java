package com.welratix.wear.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Headless activity monitors the permission requesting process and returns result to the
 * PermissionManager, which results in a callback for the original caller.
 */
public class PermissionRequestActivity extends Activity {
    // request code used for the permission request
    public static final int PERMISSION_REQUEST = 2;
    /**
     * Carries a String array, read back in onCreate with getStringArrayExtra.
     */
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_LISTENER = "listener";

    /**
     * Constructs a {@link Intent} to invoke permission request
     */
    public static Intent newIntent(Context context, String... permissions) {
        // At least one permission is required. A null or empty array throws before any intent is
        // built.
        if(permissions == null || permissions.length == 0){
            throw new IllegalArgumentException("PermissionRequestActivity: " +
                    "No permissions were passed through");        }

        Intent intent = new Intent(context, PermissionRequestActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        return intent;
    }

    /**
     * Constructs a {@link Intent} to invoke permission request
     */
    public static Intent newIntent(Context context, PermissionListener permissionListener, String... permissions) {
        // Delegates to the overload above, so the same empty check applies before the listener is
        // set.
        Intent intent = newIntent(context, permissions);
        PermissionManager permissionManager = PermissionManager.getInstance();
        // Sets the listener on the shared singleton, replacing any listener already there.
        permissionManager.setPermissionListener(permissionListener);
        return intent;
    }

    /**
     * Trigger the native permission push.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is only made on first creation. After recreation, for example a rotation,
        // the pending request is not issued again.
        if (savedInstanceState == null) {
            // Must use PERMISSION_REQUEST, because PermissionManager drops results carrying any
            // other code.
            androidx.core.app.ActivityCompat.requestPermissions(this, getIntent()
                    .getStringArrayExtra(EXTRA_PERMISSIONS), PERMISSION_REQUEST);
        }
    }

    /**
     * Pass result on to the PermissionManager to return to the listening caller.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // The activity closes once the result is passed on, whatever the outcome.
        finish();
    }
}
