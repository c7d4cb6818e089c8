// Stand-in for the host mediation SDK: what the host hands a network at initialization.
package com.appodeal.ads;

import androidx.annotation.NonNull;

import java.util.List;

import org.json.JSONObject;

public class AdNetworkMediationParams {

    private final RestrictedData restrictedData;
    private final List<JSONObject> parallelBiddingAdUnitList;

    public AdNetworkMediationParams(@NonNull RestrictedData restrictedData,
                                    @NonNull List<JSONObject> parallelBiddingAdUnitList) {
        this.restrictedData = restrictedData;
        this.parallelBiddingAdUnitList = parallelBiddingAdUnitList;
    }

    @NonNull
    public RestrictedData getRestrictedData() {
        return restrictedData;
    }

    @NonNull
    public List<JSONObject> getParallelBiddingAdUnitList() {
        return parallelBiddingAdUnitList;
    }
}
