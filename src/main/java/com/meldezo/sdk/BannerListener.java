package com.meldezo.sdk;

import androidx.annotation.NonNull;

/**
 * Banner events, each delivered on the main thread.
 */
public interface BannerListener {

    void onBannerLoaded(BannerView bannerView);

    void onBannerFailedToLoad(@NonNull AdError error);

    void onBannerClicked();

    void onBannerExpired();
}
