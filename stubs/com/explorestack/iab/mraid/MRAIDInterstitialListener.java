// Stand-in for the IAB MRAID/VAST renderer library: an MRAID interstitial's events.
package com.explorestack.iab.mraid;

public interface MRAIDInterstitialListener {

    void mraidInterstitialLoaded(MRAIDInterstitial mraidInterstitial);

    void mraidInterstitialShow(MRAIDInterstitial mraidInterstitial);

    void mraidInterstitialHide(MRAIDInterstitial mraidInterstitial);

    void mraidInterstitialNoFill(MRAIDInterstitial mraidInterstitial);
}
