/*
 * Routes an UpgradeUtils status code to a Callback. Codes other than NO_UPDATE, NETWORK_ERROR and
 * NO_CONNECTION go to onDisplayMessage, forced only for MANDATORY_UPDATE, and the rest go to
 * onNoDisplayMessage.
 */
package com.welratix.wear.services.upgrade;

import com.welratix.wear.services.updates.UpgradeUtils;

public class MessageDisplayer {
    public static void handleDisplay(int state, Callback callback) {
        if (state != UpgradeUtils.NO_UPDATE
                && state != UpgradeUtils.NETWORK_ERROR
                && state != UpgradeUtils.NO_CONNECTION) {
            callback.onDisplayMessage(state == UpgradeUtils.MANDATORY_UPDATE, state);
        } else {
            callback.onNoDisplayMessage(state);
        }
    }

    public interface Callback {
        void onDisplayMessage(boolean isForce, int state);
        void onNoDisplayMessage(int state);
    }
}
