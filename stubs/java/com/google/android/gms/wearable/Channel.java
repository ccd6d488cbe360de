// Stand-in for com.google.android.gms.wearable.Channel of Play services Wearable (not served); served by the
// stand-in watch link (WatchLink).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A channel to one node's path; its streams and its closing each come back as a PendingResult.
 */
public interface Channel {
    String getNodeId();

    String getPath();

    PendingResult<GetInputStreamResult> getInputStream(GoogleApiClient client);

    PendingResult<GetOutputStreamResult> getOutputStream(GoogleApiClient client);

    PendingResult<Status> close(GoogleApiClient client);

    PendingResult<Status> close(GoogleApiClient client, int errorCode);

    interface GetInputStreamResult extends Result, Releasable {
        InputStream getInputStream();
    }

    interface GetOutputStreamResult extends Result, Releasable {
        OutputStream getOutputStream();
    }
}
