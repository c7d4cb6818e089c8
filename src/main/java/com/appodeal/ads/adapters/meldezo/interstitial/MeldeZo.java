/*
 * Loads and shows a MeldeZo interstitial. load builds the bid list with the defaults for ad type
 * 1, initializes the SDK, and starts an InterstitialAd load whose Listener maps the SDK's load,
 * show, click and close events onto the callback. The ad stays in fullScreenAd so show can display
 * it and onError can report a timeout; onDestroy releases it and clears the field.
 */
package com.appodeal.ads.adapters.meldezo.interstitial;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.adapters.meldezo.MeldeZoNetwork;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAd;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.FullScreenAdObject;
import com.meldezo.sdk.InterstitialAd;

import java.util.List;

import org.json.JSONObject;

public class MeldeZo extends UnifiedInterstitial<MeldeZoNetwork.RequestParams> {

    @VisibleForTesting
    FullScreenAd fullScreenAd;

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedInterstitialParams unifiedAdParams,
                     @NonNull MeldeZoNetwork.RequestParams requestParams,
                     @NonNull UnifiedInterstitialCallback callback) throws Exception {
        List<JSONObject> parallelBiddingAds = MeldeZoNetwork.prepareAdUnitListForLoad(
                requestParams.adUnit,
                requestParams.parallelBiddingAds,
                1);
        MeldeZoNetwork.initializeMeldeZo(activity,
                requestParams.restrictedData,
                parallelBiddingAds);

        // The field is set before loadAd starts, so onError can reach this ad while it is still
        // loading.
        fullScreenAd = new InterstitialAd();
        // A non-numeric segment id makes parseLong throw here, after fullScreenAd has already been
        // assigned.
        fullScreenAd.loadAd(activity, requestParams.url,
                parallelBiddingAds,
                Long.parseLong(unifiedAdParams.obtainSegmentId()),
                new Listener(callback, parallelBiddingAds, unifiedAdParams));
    }

    /**
     * Shows whatever ad the field holds; when load never ran or onDestroy cleared it, the show
     * failure is reported instead.
     */
    @Override
    public void show(@NonNull Activity activity,
                     @NonNull UnifiedInterstitialCallback callback) {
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
        if (fullScreenAd != null && error == LoadingError.TimeoutError) {
            // Report the load timeout to the SDK
            fullScreenAd.trackError(1005);
        }
    }

    @VisibleForTesting
    final static class Listener implements FullScreenAdListener {

        private final UnifiedInterstitialCallback callback;
        private final List<JSONObject> parallelBiddingAds;
        private final UnifiedInterstitialParams params;

        Listener(@NonNull UnifiedInterstitialCallback callback,
                 @NonNull List<JSONObject> parallelBiddingAds,
                 @NonNull UnifiedInterstitialParams params) {
            this.callback = callback;
            this.parallelBiddingAds = parallelBiddingAds;
            this.params = params;
        }

        /**
         * Parses the placement id on each call rather than during load, throwing
         * NumberFormatException if it is not numeric.
         */
        public int getPlacementId() {
            return Integer.parseInt(params.obtainPlacementId());
        }

        /**
         * Ad info goes to the callback before onAdLoaded; the id is added only when it matches an
         * entry in the bid list sent to the SDK.
         */
        @Override
        public void onFullScreenAdLoaded(FullScreenAdObject adObject) {
            Bundle bundle = new Bundle();
            bundle.putString("demand_source", adObject.getDemandSource());
            bundle.putDouble("ecpm", adObject.getEcpm());
            JSONObject winnerAdUnit = MeldeZoNetwork.getWinnerAdUnit(adObject.getAdId(), parallelBiddingAds);
            if (winnerAdUnit != null) {
                bundle.putString("id", adObject.getAdId());
            }
            callback.onAdInfoRequested(bundle);
            callback.onAdLoaded();
        }

        /**
         * Every SDK load failure is printed and then reported as NoFill.
         */
        @Override
        public void onFullScreenAdFailedToLoad(@NonNull AdError error) {
            callback.printError(error.toString(), null);
            callback.onAdLoadFailed(LoadingError.NoFill);
        }

        public void onFullScreenAdExpired() {
            callback.onAdExpired();
        }

        /**
         * The SDK error is not forwarded; the callback only learns that showing failed.
         */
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
            // do nothing
        }

        /**
         * The finished flag is not passed on; the close is reported the same way whether or not
         * the ad finished.
         */
        @Override
        public void onFullScreenAdClosed(boolean finished) {
            callback.onAdClosed();
        }
    }
}
