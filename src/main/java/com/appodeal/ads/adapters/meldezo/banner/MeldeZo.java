/*
 * Loads and shows a MeldeZo banner. load builds the bid list with the defaults for ad type 4,
 * initializes the SDK with it, stores the placement id and starts a BannerView load whose Listener
 * reports the outcome to the callback. The view and placement id stay in fields so onShow can
 * track the impression and onError can report a timeout; onDestroy releases the view and clears
 * the field, after which both of those calls skip the view.
 */
package com.appodeal.ads.adapters.meldezo.banner;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.adapters.meldezo.MeldeZoNetwork;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.BannerListener;
import com.meldezo.sdk.BannerView;

import java.util.List;

import org.json.JSONObject;

public class MeldeZo extends UnifiedBanner<MeldeZoNetwork.RequestParams> {

    @VisibleForTesting
    BannerView bannerView;

    @VisibleForTesting
    int placementId;

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedBannerParams unifiedAdParams,
                     @NonNull MeldeZoNetwork.RequestParams requestParams,
                     @NonNull UnifiedBannerCallback callback) throws Exception {
        List<JSONObject> parallelBiddingAds = MeldeZoNetwork.prepareAdUnitListForLoad(
                requestParams.adUnit,
                requestParams.parallelBiddingAds,
                4);
        MeldeZoNetwork.initializeMeldeZo(activity,
                requestParams.restrictedData,
                parallelBiddingAds);
        // parseInt throws NumberFormatException for a non-numeric placement id, ending load before
        // any view is created.
        placementId = Integer.parseInt(unifiedAdParams.obtainPlacementId());
        bannerView = new BannerView(activity);
        // The Listener gets the same list sent to the SDK, so a loaded ad's id can be matched
        // against it, including the default entries; a non-numeric segment id makes parseLong
        // throw before loading starts.
        bannerView.loadAd(requestParams.url,
                parallelBiddingAds,
                Long.parseLong(unifiedAdParams.obtainSegmentId()),
                new Listener(callback, parallelBiddingAds));
    }

    public void onDestroy() {
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    /**
     * The impression is tracked with the stored placement id before the framework is told of the
     * show.
     */
    @Override
    public void onShow() {
        if (bannerView != null) {
            bannerView.trackImpression(placementId);
        }
        super.onShow();
    }

    /**
     * The framework is notified first; only a timeout, and only while a view exists, is also
     * reported to the SDK.
     */
    @Override
    public void onError(LoadingError error) {
        super.onError(error);
        if (bannerView != null && error == LoadingError.TimeoutError) {
            // Report the load timeout to the SDK
            bannerView.trackError(1005);
        }
    }


    @VisibleForTesting
    final static class Listener implements BannerListener {

        private final UnifiedBannerCallback callback;
        private final List<JSONObject> parallelBiddingAds;

        Listener(@NonNull UnifiedBannerCallback callback,
                 @NonNull List<JSONObject> parallelBiddingAds) {
            this.callback = callback;
            this.parallelBiddingAds = parallelBiddingAds;
        }

        /**
         * Ad info goes to the callback before onAdLoaded; the id is added only when it matches an
         * entry in the bid list, and the view is passed with -1 as width and the banner's own
         * height.
         */
        @Override
        public void onBannerLoaded(BannerView bannerView) {
            Bundle bundle = new Bundle();
            bundle.putString("demand_source", bannerView.getDemandSource());
            bundle.putDouble("ecpm", bannerView.getEcpm());
            JSONObject winnerAdUnit = MeldeZoNetwork.getWinnerAdUnit(
                    bannerView.getAdId(), parallelBiddingAds);
            if (winnerAdUnit != null) {
                bundle.putString("id", bannerView.getAdId());
            }
            callback.onAdInfoRequested(bundle);
            callback.onAdLoaded(bannerView, -1, bannerView.getBannerHeight());
        }

        /**
         * Every SDK failure is printed and then reported as NoFill.
         */
        @Override
        public void onBannerFailedToLoad(@NonNull AdError error) {
            callback.printError(error.toString(), null);
            callback.onAdLoadFailed(LoadingError.NoFill);
        }

        public void onBannerExpired() {
            callback.onAdExpired();
        }

        @Override
        public void onBannerClicked() {
            callback.onAdClicked();
        }
    }
}
