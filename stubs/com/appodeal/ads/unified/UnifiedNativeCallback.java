// Stand-in for the host mediation SDK: a native ad's reports.
package com.appodeal.ads.unified;

public interface UnifiedNativeCallback extends UnifiedAdCallback {

    void onAdLoaded(UnifiedNativeAd nativeAd);
}
