// Stand-in for the host mediation SDK: a interstitial load's parameters.
package com.appodeal.ads.unified;

public interface UnifiedInterstitialParams extends UnifiedAdParams {
}
