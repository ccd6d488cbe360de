// Stand-in for com.google.android.gms.common.api.Api of Play services (play-services-base, not served):
// the handle of an API that a GoogleApiClient is built with (Wearable.API).
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
