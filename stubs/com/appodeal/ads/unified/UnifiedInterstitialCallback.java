// Stand-in for the host mediation SDK: an interstitial's reports.
package com.appodeal.ads.unified;

public interface UnifiedInterstitialCallback extends UnifiedFullscreenAdCallback {
}
