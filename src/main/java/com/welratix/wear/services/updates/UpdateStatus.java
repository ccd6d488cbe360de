/*
 * Pairs a current version with a latest version and answers three questions: whether an update is
 * needed, whether it is mandatory, and whether the current software is below 1.9.9. of() parses
 * both strings, logging a failure and leaving fields null. When the current version is missing,
 * every check returns false, and needUpdate and isMandatory also return false when the latest is
 * missing.
 */
package com.welratix.wear.services.updates;

import com.welratix.wear.utils.Logger;

public class UpdateStatus {

    private static final String FINAL_V1E_VERSION = "1.9.9";

    private final SimpleSemanticVersion current;
    private final SimpleSemanticVersion latest;

    private UpdateStatus(SimpleSemanticVersion current, SimpleSemanticVersion latest) {
        this.current = current;
        this.latest = latest;
    }

    public static UpdateStatus of(String currentVersion, String latestVersion) {
        SimpleSemanticVersion current = null;
        SimpleSemanticVersion latest = null;
        try {
            // latest is parsed first, so a bad latest string also leaves current null, even when
            // the current string is valid.
            latest = SimpleSemanticVersion.of(latestVersion);
            current = SimpleSemanticVersion.of(currentVersion);
        } catch (Exception e) {
            Logger.w(e.getMessage(), e);
        }

        UpdateStatus updateStatus = new UpdateStatus(current, latest);
        Logger.d(updateStatus.toString());
        return updateStatus;
    }

    private boolean isVersionsCorrect() {
        return latest != null && current != null;
    }

    public boolean needUpdate(boolean catchErrors) {
        if (catchErrors) {
            try {
                return isVersionsCorrect() && latest.greaterThan(current);
            } catch (Exception e) {
                Logger.e(e.getMessage(), e);
            }
        }

        return isVersionsCorrect() && latest.greaterThan(current);
    }

    public boolean isMandatory() {
        return isVersionsCorrect() && latest.mandatoryGreater(current);
    }

    public boolean isV1ESoftware() {
        try {
            // This is true only when current is below 1.9.9. For example, with 1.5.0 neither
            // equals nor greaterThan holds, so the result is true.
            return !current.equalOrGreater(SimpleSemanticVersion.of(FINAL_V1E_VERSION));
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
            return false;
        }
    }
}
