// Stand-in for com.google.android.gms.common.api.GoogleApiClient of Play services (play-services-base, not
// served). It connects to the stand-in watch link (com.google.android.gms.wearable.WatchLink), which
// is always available on this phone; whether a watch is reachable is the link's business.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.wearable.WatchLink;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class GoogleApiClient {
    private final Context context;
    private final Set<Api<?>> apis;
    private volatile boolean connected;

    GoogleApiClient(Context context, Set<Api<?>> apis) {
        this.context = context;
        this.apis = apis;
        WatchLink.attach(context);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Connects at once; in Play services connect() returns first and the connection completes
     * later, reported to callbacks.
     */
    public void connect() {
        connected = true;
    }

    public ConnectionResult blockingConnect() {
        connect();
        return new ConnectionResult(ConnectionResult.SUCCESS);
    }

    /**
     * Ignores the timeout and never fails, unlike Play services.
     */
    public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
        return blockingConnect();
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean hasConnectedApi(Api<?> api) {
        return connected && apis.contains(api);
    }

    public static final class Builder {
        private final Context context;
        private final Set<Api<?>> apis = new HashSet<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<? extends Object> api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, apis);
        }
    }
}
