package com.meldezo.sdk;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A loaded interstitial or rewarded ad, rendered by one internal adapter.
 */
public abstract class FullScreenAdObject {

    // The SDK puts in the auction that won it before the loaded call reaches the caller's listener.
    Auction auction = new Auction();

    public abstract void show(@NonNull Activity activity);

    public abstract void destroy();

    @Nullable
    public String getAdId() {
        return auction.getAdId();
    }

    public double getEcpm() {
        return auction.getEcpm();
    }

    @Nullable
    public String getDemandSource() {
        return auction.getDemandSource();
    }
}
