// Stand-in for the host mediation SDK: a network's interstitial ad.
package com.appodeal.ads.unified;

public abstract class UnifiedInterstitial<NetworkRequestParams>
        extends UnifiedFullscreenAd<UnifiedInterstitialParams, UnifiedInterstitialCallback, NetworkRequestParams> {
}
