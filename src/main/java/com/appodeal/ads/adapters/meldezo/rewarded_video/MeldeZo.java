/*
 * Loads and shows a MeldeZo rewarded video through the unified rewarded flow. load builds the
 * ad-unit list, initializes the SDK, stores a RewardedVideoAd in fullScreenAd and starts its load
 * with a static Listener that turns SDK events into callback calls; show, onError and onDestroy
 * then act on that stored object.
 */
package com.appodeal.ads.adapters.meldezo.rewarded_video;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.adapters.meldezo.MeldeZoNetwork;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAd;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.FullScreenAdObject;
import com.meldezo.sdk.RewardedVideoAd;

import java.util.List;

import org.json.JSONObject;

public class MeldeZo extends UnifiedRewarded<MeldeZoNetwork.RequestParams> {

    @VisibleForTesting
    FullScreenAd fullScreenAd;

    @Override
    public void load(@NonNull Activity activity, @NonNull UnifiedRewardedParams rewardedParams, @NonNull MeldeZoNetwork.RequestParams requestParams, @NonNull UnifiedRewardedCallback callback) throws Exception {
        // Same preparation as the other MeldeZo formats, here with 128 as the third argument.
        List<JSONObject> adUnits = MeldeZoNetwork.prepareAdUnitListForLoad(requestParams.adUnit, requestParams.parallelBiddingAds, 128);
        MeldeZoNetwork.initializeMeldeZo(activity, requestParams.restrictedData, adUnits);
        // Assigned before loadAd so a timeout can be reported on it; a segment id that is not a
        // whole number makes Long.parseLong throw before the SDK request starts.
        fullScreenAd = new RewardedVideoAd();
        fullScreenAd.loadAd(activity, requestParams.url, adUnits, Long.parseLong(rewardedParams.obtainSegmentId()),
                new Listener(callback, adUnits, rewardedParams));
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedRewardedCallback callback) {
        // fullScreenAd is set from the start of load until onDestroy, so show reaches the SDK even
        // if loading has not finished; only before load or after onDestroy is onAdShowFailed
        // reported.
        if (fullScreenAd != null) {
            fullScreenAd.show(activity);
        } else {
            callback.onAdShowFailed();
        }
    }

    public void onDestroy() {
        if (fullScreenAd != null) {
            fullScreenAd.destroy();
            fullScreenAd = null;
        }
    }

    @Override
    public void onError(LoadingError error) {
        super.onError(error);
        // Only a timeout on a created request is reported to the SDK, as code 1005.
        if (fullScreenAd != null && error == LoadingError.TimeoutError) {
            fullScreenAd.trackError(1005);
        }
    }

    /**
     * Static, so it holds no reference to the adapter and only forwards to the callback it was
     * built with.
     */
    @VisibleForTesting
    static final class Listener implements FullScreenAdListener {

        private final UnifiedRewardedCallback callback;
        private final List<JSONObject> parallelBiddingAds;
        private final UnifiedRewardedParams params;

        Listener(@NonNull UnifiedRewardedCallback callback, @NonNull List<JSONObject> parallelBiddingAds, @NonNull UnifiedRewardedParams params) {
            this.callback = callback;
            this.parallelBiddingAds = parallelBiddingAds;
            this.params = params;
        }

        @Override
        public void onFullScreenAdLoaded(FullScreenAdObject fullscreenAdObject) {
            Bundle extras = new Bundle();
            extras.putString("demand_source", fullscreenAdObject.getDemandSource());
            extras.putDouble("ecpm", fullscreenAdObject.getEcpm());
            // The ad id is added to the extras only when getWinnerAdUnit returns a unit for it;
            // the extras are sent before onAdLoaded.
            JSONObject winner = MeldeZoNetwork.getWinnerAdUnit(fullscreenAdObject.getAdId(), parallelBiddingAds);
            if (winner != null) {
                extras.putString("id", fullscreenAdObject.getAdId());
            }
            callback.onAdInfoRequested(extras);
            callback.onAdLoaded();
        }

        @Override
        public void onFullScreenAdFailedToLoad(@NonNull AdError adError) {
            callback.printError(adError.toString(), null);
            // Any load failure is logged and reported as NoFill.
            callback.onAdLoadFailed(LoadingError.NoFill);
        }

        public void onFullScreenAdExpired() {
            callback.onAdExpired();
        }

        @Override
        public void onFullScreenAdFailedToShow(@NonNull AdError adError) {
            callback.onAdShowFailed();
        }

        @Override
        public void onFullScreenAdShown() {
            callback.onAdShown();
        }

        @Override
        public void onFullScreenAdClicked() {
            callback.onAdClicked();
        }

        @Override
        public void onFullScreenAdCompleted() {
        }

        @Override
        public void onFullScreenAdClosed(boolean finished) {
            // When finished is true, onAdFinished is reported before onAdClosed; otherwise only
            // onAdClosed is sent.
            if (finished) {
                callback.onAdFinished();
            }
            callback.onAdClosed();
        }

        public int getPlacementId() {
            // Throws NumberFormatException when the placement id is not a whole number.
            return Integer.parseInt(params.obtainPlacementId());
        }
    }
}
