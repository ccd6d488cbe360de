// Stand-in for com.google.android.gms.wearable.CapabilityApi of Play services Wearable (not served); served by the
// stand-in watch link (WatchLink).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface CapabilityApi {
    int FILTER_ALL = 0;
    int FILTER_REACHABLE = 1;

    PendingResult<GetCapabilityResult> getCapability(GoogleApiClient client, String capability, int nodeFilter);

    interface GetCapabilityResult extends Result {
        CapabilityInfo getCapability();
    }

    interface CapabilityListener {
        void onCapabilityChanged(CapabilityInfo capabilityInfo);
    }
}
