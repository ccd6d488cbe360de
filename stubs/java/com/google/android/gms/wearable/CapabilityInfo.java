// Stand-in for com.google.android.gms.wearable.CapabilityInfo of Play services Wearable (not served).
package com.google.android.gms.wearable;

import java.util.Set;

public interface CapabilityInfo {
    String getName();

    Set<Node> getNodes();
}
