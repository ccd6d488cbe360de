// Stand-in for com.google.android.gms.wearable.ChannelApi of Play services Wearable (not served); served by the
// stand-in watch link (WatchLink).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Opens channels and registers listeners that hear channels open and close, along with the
 * close-reason codes those callbacks pass.
 */
public interface ChannelApi {
    PendingResult<OpenChannelResult> openChannel(GoogleApiClient client, String nodeId, String path);

    PendingResult<Status> addListener(GoogleApiClient client, ChannelListener listener);

    PendingResult<Status> removeListener(GoogleApiClient client, ChannelListener listener);

    interface OpenChannelResult extends Result {
        Channel getChannel();
    }

    interface ChannelListener {
        int CLOSE_REASON_NORMAL = 0;
        int CLOSE_REASON_DISCONNECTED = 1;
        int CLOSE_REASON_REMOTE_CLOSE = 2;
        int CLOSE_REASON_LOCAL_CLOSE = 3;

        void onChannelOpened(Channel channel);

        void onChannelClosed(Channel channel, int closeReason, int appSpecificErrorCode);

        void onInputClosed(Channel channel, int closeReason, int appSpecificErrorCode);

        void onOutputClosed(Channel channel, int closeReason, int appSpecificErrorCode);
    }
}
