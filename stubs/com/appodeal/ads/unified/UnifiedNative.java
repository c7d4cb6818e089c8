// Stand-in for the host mediation SDK: a network's native ad.
package com.appodeal.ads.unified;

public abstract class UnifiedNative<NetworkRequestParams>
        extends UnifiedAd<UnifiedNativeParams, UnifiedNativeCallback, NetworkRequestParams> {
}
