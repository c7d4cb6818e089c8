// Stand-in for the host mediation SDK: a network's banner.
package com.appodeal.ads.unified;

public abstract class UnifiedBanner<NetworkRequestParams>
        extends UnifiedAd<UnifiedBannerParams, UnifiedBannerCallback, NetworkRequestParams> {

    /**
     * Called by the host once the banner is on screen.
     */
    public void onShow() {
    }
}
