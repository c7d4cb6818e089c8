package com.meldezo.sdk;

/**
 * Interstitial request: the auction and loads for this format.
 */
public class InterstitialAd extends FullScreenAd {

    public InterstitialAd() {
        super(false);
    }
}
