// Stand-in for the host mediation SDK: a full-screen format's reports.
package com.appodeal.ads.unified;

public interface UnifiedFullscreenAdCallback extends UnifiedAdCallback {

    void onAdLoaded();

    void onAdShown();

    void onAdShowFailed();

    void onAdClosed();
}
