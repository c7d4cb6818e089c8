// Stand-in for the host mediation SDK: a network's rewarded ad.
package com.appodeal.ads.unified;

public abstract class UnifiedRewarded<NetworkRequestParams>
        extends UnifiedFullscreenAd<UnifiedRewardedParams, UnifiedRewardedCallback, NetworkRequestParams> {
}
