/*
 * Tests the permission flow of PermissionManager under Robolectric. ask has requestPermission
 * start PermissionRequestActivity from a bare host activity, builds that activity from the
 * recorded intent and checks that it asked the system for the storage permission. The system's
 * answer is then given by calling onRequestPermissionsResult directly, and the listener records
 * the outcome in answer[0] as "granted", "never again" or "denied".
 */
package com.welratix.wear.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * A one-element array so the anonymous listener can write the outcome the tests read.
     */
    private final String[] answer = new String[1];
    private final PermissionListener listener = new PermissionListener() {
        @Override public void onPermissionAvailable(String permission) { answer[0] = "granted"; }
        @Override public void onPermissionDenied(String permission, boolean denied) { answer[0] = denied ? "never again" : "denied"; }
    };

    private PermissionRequestActivity ask(Activity host) {
        PermissionManager.getInstance().requestPermission(host, STORAGE, listener, "Storage", "Needed for photos", "OK", "No");
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Setting up the activity built from the host's recorded intent is what makes it request
        // the permission the next line checks.
        PermissionRequestActivity request = Robolectric.buildActivity(PermissionRequestActivity.class, intent).setup().get();
        assertEquals(STORAGE, shadowOf(request).getLastRequestedPermission().requestedPermissions[0]);
        return request;
    }

    @Test
    public void grantedAtTheSystemPromptReachesTheListener() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionRequestActivity request = ask(host);
        request.onRequestPermissionsResult(PermissionRequestActivity.PERMISSION_REQUEST, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("granted", answer[0]);
        assertTrue(request.isFinishing());
    }

    @Test
    public void neverAgainIsRememberedUntilThePermissionIsGranted() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionRequestActivity request = ask(host);
        // The package manager has no rationale flag set in this test, and a denial then reaches
        // the listener as denied = true.
        request.onRequestPermissionsResult(PermissionRequestActivity.PERMISSION_REQUEST, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("never again", answer[0]);
        assertTrue(PermissionManager.getInstance().isPermissionDeniedCompletely(host, STORAGE));
        // Granting the permission through the shadow application clears the completely-denied
        // state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        assertFalse(PermissionManager.getInstance().isPermissionDeniedCompletely(host, STORAGE));
    }

    @Test
    public void aRefusalSeenBeforeShowsTheRationaleAndItsNoIsADenial() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With the rationale flag set before asking, the request shows an alert instead of
        // starting the request activity; its negative button counts as a denial once the main
        // looper has run, and no activity is started.
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        PermissionManager.getInstance().requestPermission(host, STORAGE, listener, "Storage", "Needed for photos", "OK", "No");
        AlertDialog rationale = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("denied", answer[0]);
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
