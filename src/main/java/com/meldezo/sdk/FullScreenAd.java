/*
 * Base for an interstitial or rewarded request, the flag choosing the ad type, request-info call
 * and load call. loadAd runs the auction; the winning adapter loads with a Forward wrapper and
 * hands its ad object back through setAd, and Forward gives the loaded object this auction and
 * starts its expiry. show() and destroy() then act on that object, while Forward fires the
 * impression and click trackers as those events pass through.
 */
package com.meldezo.sdk;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A full-screen ad request: runs the auction, lets the winning adapter load and set its ad
 * object, and shows or destroys that object.
 */
public abstract class FullScreenAd {

    private final Auction auction = new Auction();
    @Nullable
    private FullScreenAdObject adObject;
    /**
     * Kept for show(), which reports a missing ad object to it; show() before loadAd has no
     * listener to tell.
     */
    private FullScreenAdListener listener;
    private final boolean rewarded;

    FullScreenAd(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public void loadAd(@NonNull final Activity activity,
                       @NonNull String url,
                       @NonNull List<JSONObject> adUnits,
                       long segmentId,
                       @NonNull FullScreenAdListener listener) {
        this.listener = listener;
        final FullScreenAdListener forward = new Forward(listener);
        // rewarded sends rewarded_video, otherwise interstitial.
        String adType = rewarded ? Auction.REWARDED_VIDEO : Auction.INTERSTITIAL;
        auction.run(url, adType, adUnits, null, segmentId, new Auction.Callback() {
            @NonNull
            @Override
            public JSONArray getRequestInfo(@NonNull InternalAdapterInterface adapter, @NonNull JSONObject adUnit) {
                return rewarded
                        ? adapter.getRewardedVideoRequestInfo(activity, adUnit)
                        : adapter.getInterstitialRequestInfo(activity, adUnit);
            }

            @Override
            public void onAnswer(@NonNull InternalAdapterInterface adapter, @NonNull JSONObject ad) {
                if (rewarded) {
                    adapter.loadRewardedVideo(activity, ad, FullScreenAd.this, forward);
                } else {
                    adapter.loadInterstitial(activity, ad, FullScreenAd.this, forward);
                }
            }

            @Override
            public void onFailed(@NonNull AdError error) {
                // Auction failures pass through Forward too, whereas show() reports a missing
                // object to the caller's listener directly.
                forward.onFullScreenAdFailedToLoad(error);
            }
        });
    }

    public void show(@NonNull Activity activity) {
        // adObject is whatever the adapter last gave setAd; null until then and after destroy.
        if (adObject != null) {
            adObject.show(activity);
        } else {
            listener.onFullScreenAdFailedToShow(AdError.InternalError);
        }
    }

    public void destroy() {
        // Cancels a pending answer and expiry before destroying the object, then clears it so a
        // later show() reports InternalError.
        auction.cancel();
        if (adObject != null) {
            adObject.destroy();
            adObject = null;
        }
    }

    public void trackError(int code) {
        auction.trackError(code);
    }

    public void setAd(@Nullable FullScreenAdObject adObject) {
        this.adObject = adObject;
    }

    /**
     * Passes every event on, first giving a loaded ad its auction and starting its expiry, and
     * firing the impression and click trackers.
     */
    private final class Forward implements FullScreenAdListener {

        private final FullScreenAdListener listener;

        Forward(@NonNull FullScreenAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onFullScreenAdLoaded(FullScreenAdObject loadedAd) {
            // The loaded object takes this request's auction, so its getAdId, getEcpm and
            // getDemandSource read the won answer.
            loadedAd.auction = auction;
            auction.startExpiry(new Runnable() {
                @Override
                public void run() {
                    // Expiry goes through this Forward's own method on to the caller's listener.
                    onFullScreenAdExpired();
                }
            });
            listener.onFullScreenAdLoaded(loadedAd);
        }

        @Override
        public void onFullScreenAdFailedToLoad(@NonNull AdError error) {
            listener.onFullScreenAdFailedToLoad(error);
        }

        @Override
        public void onFullScreenAdFailedToShow(@NonNull AdError error) {
            listener.onFullScreenAdFailedToShow(error);
        }

        @Override
        public void onFullScreenAdShown() {
            // The impression tracker carries the placement id from the caller's listener and also
            // cancels the expiry.
            auction.trackImpression(listener.getPlacementId());
            listener.onFullScreenAdShown();
        }

        @Override
        public void onFullScreenAdClicked() {
            auction.trackClick();
            listener.onFullScreenAdClicked();
        }

        @Override
        public void onFullScreenAdCompleted() {
            listener.onFullScreenAdCompleted();
        }

        @Override
        public void onFullScreenAdClosed(boolean finished) {
            listener.onFullScreenAdClosed(finished);
        }

        @Override
        public void onFullScreenAdExpired() {
            listener.onFullScreenAdExpired();
        }

        @Override
        public int getPlacementId() {
            return listener.getPlacementId();
        }
    }
}
