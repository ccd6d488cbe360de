/*
 * Holds the latest published version strings, filled from the response body fetched in
 * UpgradeUtils, and turns them into UpdateStatus objects. companion() compares against the
 * companion entry, while watch(Device) picks the entry for the device's watch type.
 */
package com.welratix.wear.services.updates;

import com.welratix.wear.services.authentication.api.auth.Device;
import com.welratix.wear.utils.TagWatchUtils;

public class LatestVersion {

    private String glacier;
    private String spectralite;
    private String companion;
    private String anthracite;

    public UpdateStatus companion() {
        // The current companion version is the fixed string here, and the fetched companion field
        // is the latest one to compare it with.
        return UpdateStatus.of("3.1.0", companion);
    }

    public UpdateStatus watch(Device device) {
        TagWatchUtils watchDevice = device.getWatchDevice();
        String latest;
        switch (watchDevice) {
            case V1:
                latest = glacier;
                break;
            case V3:
                latest = spectralite;
                break;
            // Every watch type other than V1 and V3 is checked against the anthracite entry.
            default:
                latest = anthracite;
                break;
        }
        return UpdateStatus.of(device.getVersionName(), latest);
    }
}
