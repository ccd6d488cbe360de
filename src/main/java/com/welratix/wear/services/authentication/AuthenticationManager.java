/*
 * Process-wide singleton that holds the authentication state: registered serials in User, the
 * paired devices that published device info, the selected device and the last status code. An
 * AuthRequestBuilder runs doAuthenticate on a task thread. It loads the registered serials from
 * preferences and matches connected nodes with published Device entries. It then resolves the
 * chosen device from the stored serial and edition, or picks it automatically when exactly one is
 * paired, and checks its serial against the registered list. The resulting code is delivered on
 * the main thread; only STAGE_SHOW_MUST_GO_ON reaches the success callback, and once stored it
 * lets isSuccess short-circuit later requests.
 */
package com.welratix.wear.services.authentication;

import io.reactivex.Observable;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.welratix.wear.PreferencesUtil;
import com.welratix.wear.constants.Edition;
import com.welratix.wear.services.authentication.api.auth.Device;
import com.welratix.wear.services.authentication.api.auth.User;
import com.welratix.wear.ui.configurator.hardware.HardwareRenderer;
import com.welratix.wear.utils.AndroidWearUtils;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.RunOn;
import com.welratix.wear.utils.wearable.WearableUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AuthenticationManager {
    /**
     * doAuthenticate moves on only while the code equals the stage it expects, so any other value
     * stops the chain and is handed to onError.
     */
    public final static int STAGE_START_AUTH_FLOW = 0;
    public final static int STATUS_NO_REGISTERED_DEVICES = 60;
    public final static int STATUS_DEVICE_SUDDENLY_UNREGISTERED = 69;
    public final static int STAGE_LOADED_REGISTERED_DEVICES = 70;
    public final static int STATUS_GOOGLE_API_UNAVAILABLE = 80;
    public final static int STATUS_NO_PAIRED_DEVICES = 90;
    public final static int STATUS_NO_PUBLISHED_DEVICES = 100;
    public final static int STATUS_NO_TAG_DEVICES = 110;
    public final static int STATUS_CHOSEN_DEVICE_DISCONNECTED = 111;
    public final static int STATUS_NEED_TO_CHOOSE_DEVICE = 120;
    public final static int STAGE_FOUND_CHOSEN_DEVICE = 130;
    public final static int STATUS_NO_MATCHED_REGISTERED_DEVICE = 140;
    public final static int STAGE_SHOW_MUST_GO_ON = 150;

    /**
     * Created once under the class lock in getInstance; contexts passed on later calls are
     * ignored.
     */
    private static AuthenticationManager sInstance;

    private final User user;
    // paired TAG devices
    private final List<Device> pairedTagDevices = new ArrayList<>();
    /**
     * Null until onBoardingCheck or chooseDevice sets it; selectedDevice() substitutes a cached
     * device for outside callers.
     */
    private Device selectedDevice;
    /**
     * Volatile because onAuthComplete writes it on the main thread while isSuccess may be read
     * from other threads, such as the data listener service.
     */
    private volatile int status;
    private final GoogleApiClient wearableClient;
    private final Context mContext;


    public Context getContext() {
        return mContext;
    }

    private void renderHardwareIfNotPresent() {
        if (!HardwareRenderer.hasStoredImageForDevice(selectedDevice)) {
            HardwareRenderer.renderDefaultWatch(selectedDevice);
        }
    }

    private AuthenticationManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to the calling
        // component.
        this.mContext = context.getApplicationContext();
        this.wearableClient = WearableUtils.createGoogleApiClient(mContext);
        // Starts a non-blocking connect early; lookupForTagDevices later blocks until the
        // connection resolves.
        wearableClient.connect();
        this.user = new User();
    }

    public static synchronized AuthenticationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AuthenticationManager(context);
        }
        return sInstance;
    }

    /**
     * Blocks the calling thread (an untimed blockingConnect and awaited sends). It returns the
     * first failing check in this order: API unavailable, no connected nodes, nothing published
     * even after a request, no published device on a connected node. If all pass, it returns
     * onBoardingCheck's result.
     */
    public synchronized int lookupForTagDevices() {
        Logger.d("lookupForTagDevices");
        ConnectionResult connectionResult = wearableClient.blockingConnect();
        // Also fails when Wearable.API is not among the client's connected APIs.
        boolean packageIgnore = wearableClient.hasConnectedApi(Wearable.API);
        if(!AndroidWearUtils.existsAnyAndroidWear(mContext) || !connectionResult.isSuccess() || !packageIgnore) {
            Logger.d("STATUS_GOOGLE_API_UNAVAILABLE");
            return STATUS_GOOGLE_API_UNAVAILABLE;
        }
        List<Node> nodes = WearableUtils.getConnectedNodes(wearableClient);
        if (nodes.isEmpty()) {
            Logger.d("STATUS_NO_PAIRED_DEVICES");
            return STATUS_NO_PAIRED_DEVICES;
        }
        List<Device> publishedDevices = Device.getPublishedAndSortedNodes(wearableClient);
        if (publishedDevices.isEmpty()) {
            // No device info published yet: request it from the connected nodes
            publishedDevices = requestTagInfo(nodes);
            if (publishedDevices.isEmpty() ) {
                Logger.d("STATUS_NO_PUBLISHED_DEVICES");
                return STATUS_NO_PUBLISHED_DEVICES;
            }
        }
        // Rebuilds pairedTagDevices from scratch; the retry below does the same with freshly
        // requested info.
        filterTagDevices(nodes, publishedDevices);

        if (pairedTagDevices.isEmpty()) {
            // Request the device info again and retry the filtering
            filterTagDevices(nodes, requestTagInfo(nodes));
            if (pairedTagDevices.isEmpty()) {
                Logger.d("STATUS_NO_TAG_DEVICES");
                return STATUS_NO_TAG_DEVICES;
            }
        }

        return onBoardingCheck();
    }

    /**
     * After onboarding, or when a stored choice still matches, any unseen serial forces a new
     * choice. Otherwise a single paired device is chosen automatically. For example, a first run
     * with two paired devices returns STATUS_NEED_TO_CHOOSE_DEVICE, and with one it returns
     * STAGE_FOUND_CHOSEN_DEVICE.
     */
    private int onBoardingCheck() {
        if (PreferencesUtil.hasCompletedOnboarding() || getChosenDevice() != null) {
            // check if app installed/paired TAG devices same as previous
            if (isNewDevicesDetected()) {
                Logger.d("STATUS_NEED_TO_CHOOSE_DEVICE");
                return STATUS_NEED_TO_CHOOSE_DEVICE;
            }
            // Even after onboarding, the stored serial may match no paired device, which gives
            // STATUS_CHOSEN_DEVICE_DISCONNECTED.
            selectedDevice = getChosenDevice();
            if (selectedDevice == null) {
                // the chosenDevice has been disconnected.
                Logger.d("STATUS_CHOSEN_DEVICE_DISCONNECTED");
                return STATUS_CHOSEN_DEVICE_DISCONNECTED;
            }
            renderHardwareIfNotPresent();

            Logger.d("STAGE_FOUND_CHOSEN_DEVICE");
            return STAGE_FOUND_CHOSEN_DEVICE;
        } else {
            if (pairedTagDevices.size() == 1) {
                // only one TAG device is paired with the phone
                chooseDevice(pairedTagDevices.get(0));

                Logger.d("STAGE_FOUND_CHOSEN_DEVICE");
                return STAGE_FOUND_CHOSEN_DEVICE;
            } else {
                Logger.d("STATUS_NEED_TO_CHOOSE_DEVICE");
                return STATUS_NEED_TO_CHOOSE_DEVICE;
            }
        }
    }

    // Returns the paired device matching the stored serial and edition

    private Device getChosenDevice() {
        // A stored edition of -1 accepts any edition. Values of 0 or more index Edition.values(),
        // so they must lie within the enum range, and other negative values leave ROW as the
        // required edition. Example: serial "S1" with edition -1 returns the first paired device
        // whose serial is "S1".
        String chosenOne = PreferencesUtil.getChosenOneSerial();
        Edition preferedEdition = Edition.ROW;
        int storedEdition = PreferencesUtil.getChosenOneEdition();
        if (storedEdition >= 0) preferedEdition = Edition.values()[storedEdition];
        for (Device device : pairedTagDevices) {
            if (device == null) continue;
            boolean serialMatches = device.getSerialNumber().equals(chosenOne);
            boolean editionMatches = (storedEdition == -1) || device.getEditionFromFingerprint().equals(preferedEdition);
            if (serialMatches && editionMatches) return device;
        }
        return null;
    }

    private boolean isNewDevicesDetected() {
        // A null set makes no device count as new.
        Set<String> previousTagSerial =  PreferencesUtil.getPreviousSeenSerials();
        for (Device device : pairedTagDevices) {
            if (previousTagSerial != null && device != null && !previousTagSerial.contains(device.getSerialNumber())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each send is awaited before the next and carries a one-byte payload. Only delivery of the
     * request is awaited, so the published list is read afterwards without waiting for replies.
     */
    private List<Device> requestTagInfo(List<Node> tagNodes) {
        for(Node node : tagNodes) {
            WearableUtils.sendMessage(
                    wearableClient,
                    "/com.welratix.wear/getDeviceInfo",
                    node.getId(),
                    new byte[1]
            ).await();
        }
        return Device.getPublishedAndSortedNodes(wearableClient);
    }

    /**
     * Keeps the published devices whose node id matches a connected node, once each. Example:
     * nodes [A, B] and published [b on B, c on C] give [b].
     */
    private void filterTagDevices(List<Node> paired, List<Device> published) {
        pairedTagDevices.clear();
        for(Node node : paired) {
            for (Device device : published) {
                if(node.getId().equals(device.getNodeId()) && !pairedTagDevices.contains(device))
                    pairedTagDevices.add(device);
            }
        }
    }

    /**
     * The registration check applies only when the last run succeeded with a selected device;
     * otherwise the flow continues to the device lookup.
     */
    private int lookForRegisteredDevices() {
        Logger.d("lookForRegisteredDevices");
        List<String> registeredDevices = PreferencesUtil.getRegisterDevice();
        if (registeredDevices.isEmpty()) {
            Logger.d("STATUS_NO_REGISTERED_DEVICES");
            return STATUS_NO_REGISTERED_DEVICES;
        }
        user.setRegisteredDevices(registeredDevices);
        boolean authAvailable = isSuccess();
        if(authAvailable && !user.isDeviceRegistered(selectedDevice)) {
            Logger.d("STATUS_DEVICE_SUDDENLY_UNREGISTERED");
            return STATUS_DEVICE_SUDDENLY_UNREGISTERED;
        } else {
            Logger.d("STAGE_LOADED_REGISTERED_DEVICES");
            return STAGE_LOADED_REGISTERED_DEVICES;
        }
    }

    /**
     * Dereferences selectedDevice, which onBoardingCheck set before returning
     * STAGE_FOUND_CHOSEN_DEVICE; a linear scan of the registered serials.
     */
    public int compareToRegisteredDevices() {
        Logger.d("compareToRegisteredDevices(selectedDevice: %s)", selectedDevice.getSerialNumber());
        for(String serialNumber : user.getRegisteredDevices()) {
            if(selectedDevice.getSerialNumber().equals(serialNumber)) {
                Logger.d("STAGE_SHOW_MUST_GO_ON");
                return STAGE_SHOW_MUST_GO_ON;
            }
        }

        Logger.d("STATUS_NO_MATCHED_REGISTERED_DEVICE");
        return STATUS_NO_MATCHED_REGISTERED_DEVICE;
    }


    /**
     * Starting at 0 runs every step, e.g. 0 -> 70 -> 130 -> 150; starting at STAGE_SHOW_MUST_GO_ON
     * (soft) skips both blocks and returns it unchanged.
     */
    private synchronized int doAuthenticate(int status) {
        Logger.d("doAuthenticate(authStatus: %s)", status);
        // Check watch is registered
        if (status == STAGE_START_AUTH_FLOW) {
            status = lookForRegisteredDevices();
        }

        // Check for connected watch devices
        if (status == STAGE_LOADED_REGISTERED_DEVICES) {
            status = lookupForTagDevices();
            // Compare with registered device
            if(status == STAGE_FOUND_CHOSEN_DEVICE) {
                status = compareToRegisteredDevices();
            }
        }

        return status;
    }

    private void onAuthComplete(int status, OnAuthSuccess onAuthSuccess, OnStatusReceived onError) {
        Logger.d("onAuthComplete(authStatus: %s)", status);
        // Stored before the callbacks run, so isSuccess inside them already reflects this result.
        this.status = status;
        if (status == STAGE_SHOW_MUST_GO_ON) {
            onAuthSuccess.onAuthSuccess(user, selectedDevice);
        } else {
            onError.onStatus(status);
        }
    }

    public GoogleApiClient getWearableClient() {
        return wearableClient;
    }

    public Device selectedDevice() {
        // Outside callers never see the internal null; isSuccess reads the field directly instead.
        return selectedDevice == null ? Device.createCachedDevice() : selectedDevice;
    }

    /**
     * Persists the choice and records every currently paired serial as seen, so
     * isNewDevicesDetected does not flag them on the next lookup.
     */
    public void chooseDevice(Device device) {
        this.selectedDevice = device;
        renderHardwareIfNotPresent();
        PreferencesUtil.setChosenOne(device);
        OnBoardingUtils.addSerialsToPreferences(pairedTagDevices);
    }

    public boolean isSuccess() {
        Logger.d("isSuccess(status: %s, selectedDevice: %s)", status, selectedDevice);
        // A success status alone is not enough; a device must also have been selected.
        return status == STAGE_SHOW_MUST_GO_ON && selectedDevice != null;
    }

    public User getUser() {
        return user;
    }

    public List<Device> getPairedTagDevices() {
        // Returns the live list, which filterTagDevices clears and refills.
        return pairedTagDevices;
    }

    public void requestWatchDataAsync() {
        if (isSuccess() && selectedDevice != null) {
            // Fire-and-forget: unlike requestTagInfo, the send result is not awaited.
            WearableUtils.sendMessage(
                    wearableClient,
                    "/com.welratix.wear/getDeviceInfo",
                    selectedDevice.getNodeId(),
                    new byte[1]
            );
        }
    }

    /**
     * The lookup runs on subscription, on whatever scheduler the subscriber supplies; errors are
     * logged and still passed downstream.
     */
    public Observable<Integer> lookupForDevice() {
        return Observable
                .fromCallable(this::lookupForTagDevices)
                .doOnError(throwable -> Logger.e("An error has occurred while a selected device is loading.", throwable));
    }

    public AuthRequestBuilder with(Activity activity) {
        return new AuthRequestBuilder(activity);
    }

    public class AuthRequestBuilder {

        private final Activity origin;
        private OnAuthSuccess onSuccess = (user, device) -> {};
        private OnStatusReceived onError = status -> {};
        /**
         * Start code for doAuthenticate; 0 equals STAGE_START_AUTH_FLOW.
         */
        private int status = 0;

        private AuthRequestBuilder(Activity activity) {
            origin = activity;
        }

        public AuthRequestBuilder onSuccess(OnAuthSuccess listener) {
            onSuccess = listener;
            return this;
        }

        public AuthRequestBuilder onError(OnStatusReceived listener) {
            onError = listener;
            return this;
        }

        /**
         * Skips registration and device lookup, so the success callback fires with the current
         * user and selectedDevice field.
         */
        public AuthRequestBuilder soft() {
            status = STAGE_SHOW_MUST_GO_ON;
            return this;
        }

        public void authenticate() {
            // Fast path: the callback runs synchronously on the caller's thread.
            if (isSuccess()) {
                onAuthComplete(STAGE_SHOW_MUST_GO_ON, onSuccess, onError);
            }
            else {
                RunOn.taskThread(() -> {
                    int status = doAuthenticate(this.status);
                    RunOn.mainThread(() -> {
                        // The result is dropped, and status left unchanged, when the activity is
                        // null, finishing or destroyed.
                        if (origin != null && !origin.isFinishing() && !origin.isDestroyed()) {
                            onAuthComplete(status, onSuccess, onError);
                        }
                    });
                });
            }
        }
    }

    public interface OnAuthSuccess {
        void onAuthSuccess(User user, Device device);
    }

    public interface OnStatusReceived {
        void onStatus(int status);
    }
}
