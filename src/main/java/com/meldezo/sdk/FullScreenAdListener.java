package com.meldezo.sdk;

import androidx.annotation.NonNull;

/**
 * Interstitial and rewarded events, each delivered on the main thread. The placement id goes
 * with the impression tracker.
 */
public interface FullScreenAdListener {

    void onFullScreenAdLoaded(FullScreenAdObject adObject);

    void onFullScreenAdFailedToLoad(@NonNull AdError error);

    void onFullScreenAdFailedToShow(@NonNull AdError error);

    void onFullScreenAdShown();

    void onFullScreenAdClicked();

    void onFullScreenAdCompleted();

    void onFullScreenAdClosed(boolean finished);

    void onFullScreenAdExpired();

    int getPlacementId();
}
