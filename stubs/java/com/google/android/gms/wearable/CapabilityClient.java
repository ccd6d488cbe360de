// Stand-in for com.google.android.gms.wearable.CapabilityClient of Play services Wearable (not served); served by the
// stand-in watch link (WatchLink). Tasks come back complete.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class CapabilityClient {
    public static final int FILTER_ALL = 0;
    public static final int FILTER_REACHABLE = 1;

    CapabilityClient() {
    }

    public Task<CapabilityInfo> getCapability(String capability, int nodeFilter) {
        return Tasks.forResult(WatchLink.capability(capability));
    }

    public Task<Void> addListener(OnCapabilityChangedListener listener, String capability) {
        WatchLink.addCapabilityListener(listener, capability);
        return Tasks.forResult(null);
    }

    public Task<Boolean> removeListener(OnCapabilityChangedListener listener) {
        return Tasks.forResult(WatchLink.removeListener(listener));
    }

    public interface OnCapabilityChangedListener extends CapabilityApi.CapabilityListener {
    }
}
