/*
 * Loads and shows a MeldeZo full-screen video as an interstitial through the unified video flow.
 * load builds the ad-unit list, initializes the SDK, stores an InterstitialAd in fullScreenAd and
 * starts its load with a static Listener that maps SDK events onto the video callback; show,
 * onError and onDestroy work on that stored object.
 */
package com.appodeal.ads.adapters.meldezo.video;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.adapters.meldezo.MeldeZoNetwork;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.appodeal.ads.unified.UnifiedVideoParams;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAd;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.FullScreenAdObject;
import com.meldezo.sdk.InterstitialAd;

import java.util.List;

import org.json.JSONObject;

public class MeldeZo extends UnifiedVideo<MeldeZoNetwork.RequestParams> {

    @VisibleForTesting
    FullScreenAd fullScreenAd;

    @Override
    public void load(@NonNull Activity activity, @NonNull UnifiedVideoParams videoParams, @NonNull MeldeZoNetwork.RequestParams requestParams, @NonNull UnifiedVideoCallback callback) throws Exception {
        // Same preparation as the other MeldeZo formats, with 2 as the third argument.
        List<JSONObject> adUnits = MeldeZoNetwork.prepareAdUnitListForLoad(requestParams.adUnit, requestParams.parallelBiddingAds, 2);
        MeldeZoNetwork.initializeMeldeZo(activity, requestParams.restrictedData, adUnits);
        // Set before loadAd so onError can report a timeout on it; Long.parseLong throws
        // NumberFormatException for a segment id that is not a whole number, before the SDK
        // request starts.
        fullScreenAd = new InterstitialAd();
        fullScreenAd.loadAd(activity, requestParams.url, adUnits, Long.parseLong(videoParams.obtainSegmentId()),
                new Listener(callback, adUnits, videoParams));
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedVideoCallback callback) {
        // Non-null from the start of load until onDestroy, so show hands off to the SDK even
        // mid-load; before load or after onDestroy it reports onAdShowFailed.
        if (fullScreenAd != null) {
            fullScreenAd.show(activity);
        } else {
            callback.onAdShowFailed();
        }
    }

    /**
     * Destroys the SDK object and nulls the field, so repeated calls do nothing.
     */
    public void onDestroy() {
        if (fullScreenAd != null) {
            fullScreenAd.destroy();
            fullScreenAd = null;
        }
    }

    @Override
    public void onError(LoadingError error) {
        super.onError(error);
        // A timeout is reported to the SDK as code 1005 only when a request exists; other errors
        // go only to the base class.
        if (fullScreenAd != null && error == LoadingError.TimeoutError) {
            fullScreenAd.trackError(1005);
        }
    }

    /**
     * Static, so it only forwards SDK events to the callback it was built with and never touches
     * fullScreenAd.
     */
    @VisibleForTesting
    static final class Listener implements FullScreenAdListener {

        private final UnifiedVideoCallback callback;
        private final List<JSONObject> parallelBiddingAds;
        private final UnifiedVideoParams params;

        Listener(@NonNull UnifiedVideoCallback callback, @NonNull List<JSONObject> parallelBiddingAds, @NonNull UnifiedVideoParams params) {
            this.callback = callback;
            this.parallelBiddingAds = parallelBiddingAds;
            this.params = params;
        }

        @Override
        public void onFullScreenAdLoaded(FullScreenAdObject fullscreenAdObject) {
            Bundle extras = new Bundle();
            extras.putString("demand_source", fullscreenAdObject.getDemandSource());
            extras.putDouble("ecpm", fullscreenAdObject.getEcpm());
            // Demand source and eCPM are always sent, the ad id only when getWinnerAdUnit returns
            // a unit for it; the info precedes onAdLoaded.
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
            // Every load failure, whatever its cause, is logged and reported as NoFill.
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
            // finished true gives onAdFinished then onAdClosed; false gives only onAdClosed.
            if (finished) {
                callback.onAdFinished();
            }
            callback.onAdClosed();
        }

        public int getPlacementId() {
            return Integer.parseInt(params.obtainPlacementId());
        }
    }
}
