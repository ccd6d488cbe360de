/*
 * Accepts data items addressed to the currently selected device, or published under a deviceInfo
 * path, and passes them to the watch-face update controller. Changed deviceInfo items update the
 * selected Device when its serial matches and its version differs, then broadcast a device
 * refresh. Other changes are forwarded with code 1 and deletions with code 2. Items outside the
 * theme, standalone and complications paths that did not come from another node are forwarded only
 * for V1 watches. A "standalone_updated" message is relayed as a close broadcast.
 */
package com.welratix.wear.services;

import android.content.Intent;
import android.net.Uri;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.welratix.wear.services.authentication.AuthenticationManager;
import com.welratix.wear.services.authentication.OnBoardingUtils;
import com.welratix.wear.services.authentication.api.auth.Device;
import com.welratix.wear.utils.ComplicationPartnerCache;
import com.welratix.wear.utils.TagWatchUtils;
import com.welratix.wear.watchfaces.controller.WatchFaceController;
import com.welratix.wear.watchfaces.controller.WatchFaceUpdateController;

public final class CompanionDataListenerService extends BaseDataListenerService {

    /**
     * Kotlin Lazy for the WatchFaceUpdateController; WatchFaceController.getInstance runs on the
     * first getValue, and the default lazy mode synchronizes that first computation.
     */
    private final Lazy watchFaceUpdateController$delegate;

    public CompanionDataListenerService() {
        // Resolves the update controller lazily, on first use
        final class UpdateControllerProvider extends Lambda implements Function0 {
            UpdateControllerProvider() {
                super(0);
            }

            public final WatchFaceUpdateController updateController() {
                // Uses the outer service as the context; this runs only when the Lazy is first
                // read.
                WatchFaceController instance = WatchFaceController.getInstance(CompanionDataListenerService.this);
                return instance.getUpdateController();
            }

            @Override
            public Object invoke() {
                return this.updateController();
            }
        }
        watchFaceUpdateController$delegate = LazyKt.lazy(new UpdateControllerProvider());
    }

    /**
     * Only items whose map contains "partnerThemeList" reach the cache, and the whole DataMap is
     * passed to it.
     */
    private final void cachePartnerThemes(DataMapItem item) {
        if (item.getDataMap().containsKey("partnerThemeList")) {
            ComplicationPartnerCache.setThemes(item.getDataMap());
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        // areEqual tolerates a null path; the close intent goes out as a normal broadcast from the
        // application context.
        if (messageEvent != null && Intrinsics.areEqual("/com.welratix.wear/standalone_updated", messageEvent.getPath())) {
            this.getApplicationContext().sendBroadcast(new Intent("com.welratix.wear.close"));
        }
    }

    @Override
    protected boolean isByBLE(DataMapItem dataMapItem) {
        // Always false, so isForMe alone decides which items are accepted.
        return false;
    }

    private final WatchFaceUpdateController getWatchFaceUpdateController() {
        return (WatchFaceUpdateController) watchFaceUpdateController$delegate.getValue();
    }

    @Override
    protected void handleDataDeleted(DataMapItem item) {
        // Code 2 marks a deletion, as opposed to the 1 used for changes in handleDataChanged.
        getWatchFaceUpdateController().onDataChanged(mGoogleApiClient, item, 2);
    }

    private final boolean isV1Device() {
        AuthenticationManager authenticationManager = AuthenticationManager.getInstance(CompanionDataListenerService.this);
        final Device selectedDevice = authenticationManager.selectedDevice();
        TagWatchUtils tagWatchUtils = selectedDevice.getWatchDevice();
        return tagWatchUtils.isWatchV1();
    }

    @Override
    protected boolean isForMe(DataMapItem item) {
        boolean canUpdate = false;

        AuthenticationManager authenticationManager = AuthenticationManager.getInstance(CompanionDataListenerService.this);
        // Without a successful authentication the id stays "unknown", so only a deviceInfo path,
        // or an authority equal to that text, gets through.
        String selectedDeviceId = "unknown";
        if (authenticationManager.isSuccess() && authenticationManager.selectedDevice() != null) {
            Device device = authenticationManager.selectedDevice();
            selectedDeviceId = device.getNodeId();
        }

        String itemId = null;
        if (item != null) {
            Uri uri = item.getUri();
            // The authority of a Wearable data-item URI is the source node id, so this compares
            // the sender with the selected device's node.
            itemId = uri != null ? uri.getAuthority() : null;
        }
        boolean allowUpdateForDeviceStoredByServer = false;
        if (item != null) {
            Uri itemUri = item.getUri();
            if (itemUri != null) {
                String path = itemUri.getPath();
                if (path != null) {
                    CharSequence pathSequence = (CharSequence) path;
                    // Case-sensitive substring test, so any path containing the deviceInfo segment
                    // is accepted from any node; e.g. "/com.welratix.wear/deviceInfo/x" passes
                    // whatever its authority.
                    allowUpdateForDeviceStoredByServer = StringsKt.contains(pathSequence, (CharSequence) "/com.welratix.wear/deviceInfo", false);
                }
            }
        }
        // areEqual handles a null itemId, which simply fails to match.
        if (Intrinsics.areEqual(itemId, selectedDeviceId) || allowUpdateForDeviceStoredByServer) {
            canUpdate = true;
        }

        return canUpdate;

    }

    @Override
    protected void handleDataChanged(DataMapItem item) {
        if (item != null) {
            Uri uri = item.getUri();
            if (uri != null) {
                String path = uri.getPath();
                if (path != null) {
                    CharSequence pathSequence = (CharSequence) path;
                    if (StringsKt.contains(pathSequence, (CharSequence) "/com.welratix.wear/deviceInfo", false)) {
                        this.onDevicePublished(item);
                    } else {
                        // Theme, standalone and complications paths skip the origin check. For any
                        // other path, e.g. "/com.welratix.wear/settings", a non-remote item on a
                        // non-V1 watch returns here unforwarded, while the same item with another
                        // node as originator is forwarded.
                        if (!(StringsKt.contains(pathSequence, (CharSequence) "/com.welratix.wear/bespoke/theme", false) || StringsKt.contains(pathSequence, (CharSequence) "/com.welratix.wear/standalone", false) || StringsKt.contains(pathSequence, (CharSequence) "/com.welratix.wear/complications", false))) {
                            boolean v1Device = false;
                            // isRemote also returns false when the originator is missing, so such
                            // items take the V1 check as well.
                            if (!this.isRemote(item)) {
                                v1Device = this.isV1Device();
                                if (!v1Device) {
                                    return;
                                }
                            }
                        }

                        // A complications item is forwarded first and its partner themes are
                        // cached afterwards.
                        getWatchFaceUpdateController().onDataChanged(mGoogleApiClient, item, 1);
                        if (StringsKt.contains(pathSequence, (CharSequence) "/com.welratix.wear/complications", false)) {
                            this.cachePartnerThemes(item);
                        }

                    }
                }
            }
        }
    }

    /**
     * Updates only when the serials match and the versions differ. A missing "appVersion" defaults
     * to the device's own version and so counts as unchanged; a missing "serial" defaults to ""
     * and matches only an empty serial.
     */
    private final void onDevicePublished(final DataMapItem item) {
        Device device = AuthenticationManager.getInstance(CompanionDataListenerService.this).selectedDevice();
        if (Intrinsics.areEqual(device.getSerialNumber(), item.getDataMap().getString("serial", ""))
                && !Intrinsics.areEqual(device.getVersionName(), item.getDataMap().getString("appVersion", device.getVersionName()))) {
            device.update(item);
            GoogleApiClient googleApiClient = mGoogleApiClient;
            // Sends ACTION_REFRESH_AUTH with the device-refresh category through the local
            // broadcast manager.
            OnBoardingUtils.requestDeviceRefresh(googleApiClient.getContext());
        }
    }
}
