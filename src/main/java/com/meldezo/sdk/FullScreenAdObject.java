package com.meldezo.sdk;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A loaded interstitial or rewarded ad, rendered by one internal adapter.
 */
public abstract class FullScreenAdObject {

    // Set by the SDK before the loaded call reaches the caller's listener.
    @Nullable
    Auction auction;

    public abstract void show(@NonNull Activity activity);

    public abstract void destroy();

    @Nullable
    public String getAdId() {
        return auction == null ? null : auction.getAdId();
    }

    public double getEcpm() {
        return auction == null ? 0 : auction.getEcpm();
    }

    @Nullable
    public String getDemandSource() {
        return auction == null ? null : auction.getDemandSource();
    }
}
