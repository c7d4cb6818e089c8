// Stand-in for the host mediation SDK: the base of every network adapter.
package com.appodeal.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

public abstract class AdNetwork<NetworkRequestParams> {

    // The host reads names and versions from the builder itself, so the network keeps nothing of it.
    public AdNetwork(@NonNull AdNetworkBuilder builder) {
    }

    protected abstract void initialize(@NonNull Activity activity,
                                       @NonNull AdUnit adUnit,
                                       @NonNull AdNetworkMediationParams mediationParams,
                                       @NonNull NetworkInitializationListener<NetworkRequestParams> listener) throws Exception;
}
