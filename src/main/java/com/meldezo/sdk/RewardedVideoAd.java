package com.meldezo.sdk;

/**
 * Rewarded video request: the auction and loads for this format.
 */
public class RewardedVideoAd extends FullScreenAd {

    public RewardedVideoAd() {
        super(true);
    }
}
