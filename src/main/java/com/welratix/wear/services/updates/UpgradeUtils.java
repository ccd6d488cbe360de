/*
 * Fetches the current-versions JSON on the task thread and builds an UpdateStatus for either the
 * companion app or the selected watch. It then hands an integer status code to OnStatusReceived on
 * the main thread. checkVersion maps an UpdateStatus to NO_UPDATE, OPTIONAL_UPDATE,
 * MANDATORY_UPDATE or OPTIONAL_UPDATE_OTA. An unsuccessful or empty response gives NETWORK_ERROR,
 * and an IOException gives NO_CONNECTION. MessageDisplayer decides what to show from these codes.
 */
package com.welratix.wear.services.updates;

import com.welratix.wear.services.authentication.AuthenticationManager;
import com.welratix.wear.services.authentication.api.ApiUtils;
import com.welratix.wear.utils.Logger;
import com.welratix.wear.utils.RunOn;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;

public class UpgradeUtils {

    private static final String API_URL = "https://s3-eu-west-1.amazonaws.com/";

    /**
     * Non-negative codes come from checkVersion, and negative codes mean the versions could not be
     * fetched at all.
     */
    public static final int NO_UPDATE = 0;
    public static final int OPTIONAL_UPDATE = 1;
    public static final int MANDATORY_UPDATE = 2;
    public static final int OPTIONAL_UPDATE_OTA = 3;
    public static final int NO_CONNECTION = -1;
    public static final int NETWORK_ERROR = -2;

    private interface VersionApi {
        @GET("example-version-config/current-versions.json")
        Call<LatestVersion> fetchVersions();
    }

    public static synchronized void checkForCompanionUpdates(AuthenticationManager.OnStatusReceived onStatusReceived) {
        checkForUpdates(onStatusReceived, null, false);
    }

    public static synchronized void checkForWatchUpdates(AuthenticationManager.OnStatusReceived onStatusReceived, AuthenticationManager authManager) {
        checkForUpdates(onStatusReceived, authManager, true);
    }

    private static synchronized void checkForUpdates(AuthenticationManager.OnStatusReceived onStatusReceived,
                                                     AuthenticationManager authManager, boolean forWatch) {
        RunOn.taskThread(() -> {
            try {
                final Response<LatestVersion> response = createApi(API_URL).fetchVersions().execute();
                if (response.isSuccessful() && response.body() != null) {

                    // Only the network call runs on the task thread, while building the status and
                    // invoking the callback happen in this main-thread task.
                    RunOn.mainThread(() -> {
                        UpdateStatus updateStatus;
                        // When there is no manager or no selected device, even a watch check falls
                        // back to the companion entry.
                        if (forWatch && authManager != null && authManager.selectedDevice() != null) {
                            updateStatus = response.body().watch(authManager.selectedDevice());
                        } else {
                            updateStatus = response.body().companion();
                        }

                        // forWatch is passed as catchErrors, so only watch checks go through the
                        // logging branch of needUpdate.
                        onStatusReceived.onStatus(checkVersion(updateStatus, forWatch));
                    });

                } else {

                    RunOn.mainThread(() -> onStatusReceived.onStatus(NETWORK_ERROR));

                }
            } catch (IOException e) {
                Logger.e(e.getMessage(), e);
                RunOn.mainThread(() -> onStatusReceived.onStatus(NO_CONNECTION));
            }
        });
    }

    public static synchronized int checkVersion(UpdateStatus updateStatus, boolean catchErrors) {

        Logger.v("checkVersion: Successfully received the update: " + updateStatus);

        int update = NO_UPDATE;
        if (updateStatus.needUpdate(catchErrors)) {
            if (updateStatus.isMandatory()) {
                update = MANDATORY_UPDATE;
            } else {
                update = OPTIONAL_UPDATE;
            }

            // The OTA code replaces only OPTIONAL_UPDATE, so a mandatory update on pre-1.9.9
            // software stays MANDATORY_UPDATE. For example, current 1.5.0 and latest 1.5.2 is a
            // patch-only update, so it is optional and then becomes OTA.
            if (updateStatus.isV1ESoftware()  && update == OPTIONAL_UPDATE) {
                update = OPTIONAL_UPDATE_OTA;
            }
        }

        Logger.v("checkVersion: Successfully checked the update: " + update);

        return update;
    }

    private static VersionApi createApi(String url) {
        return ApiUtils.buildRetrofit(url).create(VersionApi.class);
    }

}
