/*
 * Loads a native ad through the MeldeZo SDK and turns the loaded ad into a unified native ad. load
 * builds the ad-unit list, initializes the SDK, stores a new NativeAd and starts its load with the
 * inner Listener. On success the Listener sends the ad's info extras, wraps the SDK's
 * NativeAdObject in a NativeAdAdapter, stores it in the outer field and hands it to the callback.
 * The adapter forwards impressions, clicks, view registration and destruction to that object, and
 * onDestroy releases both stored objects.
 */
package com.appodeal.ads.adapters.meldezo.native_ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.NativeAdView;
import com.appodeal.ads.NativeMediaView;
import com.appodeal.ads.adapters.meldezo.MeldeZoNetwork;
import com.appodeal.ads.unified.UnifiedAdUtils;
import com.appodeal.ads.unified.UnifiedNative;
import com.appodeal.ads.unified.UnifiedNativeAd;
import com.appodeal.ads.unified.UnifiedNativeCallback;
import com.appodeal.ads.unified.UnifiedNativeParams;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.NativeAd;
import com.meldezo.sdk.NativeAdObject;
import com.meldezo.sdk.NativeListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Native adapter that loads through the MeldeZo native SDK and keeps both the request object and
 * the loaded ad's wrapper so onDestroy can release them.
 */
public class MeldeZo extends UnifiedNative<MeldeZoNetwork.RequestParams> {

    /**
     * Set by load and cleared only by onDestroy, so it stays set after a failed load and onError
     * can still report a timeout against it.
     */
    @VisibleForTesting
    NativeAd nativeAd;

    /**
     * Written by the inner Listener on a successful load, so it is null before that and after
     * onDestroy.
     */
    @VisibleForTesting
    NativeAdAdapter nativeAdAdapter;

    @Override
    public void load(@NonNull Activity activity, @NonNull UnifiedNativeParams nativeParams, @NonNull MeldeZoNetwork.RequestParams requestParams, @NonNull UnifiedNativeCallback callback) throws Exception {
        // The same list goes to SDK initialization and to the load request, and the Listener keeps
        // it to look up the winning unit; this format passes 512 as the third argument.
        List<JSONObject> adUnits = MeldeZoNetwork.prepareAdUnitListForLoad(requestParams.adUnit, requestParams.parallelBiddingAds, 512);
        MeldeZoNetwork.initializeMeldeZo(activity, requestParams.restrictedData, adUnits);
        // The settings carry the enum constant names, from name(), of the requested media asset
        // type and native ad type.
        Map<String, String> globalSettings = new HashMap<>();
        globalSettings.put("media_asset_type", nativeParams.getMediaAssetType().name());
        globalSettings.put("native_ad_type", nativeParams.getNativeAdType().name());
        nativeAd = new NativeAd();
        // Long.parseLong throws NumberFormatException for a segment id that is not a whole number,
        // so load fails before the SDK request starts even though nativeAd is already assigned.
        nativeAd.loadAd(activity, requestParams.url, adUnits, globalSettings, Long.parseLong(nativeParams.obtainSegmentId()),
                createListener(nativeParams, callback, adUnits));
    }

    /**
     * The wrapped ad is destroyed before the request that produced it, and each field is nulled so
     * a second call does nothing.
     */
    public void onDestroy() {
        if (nativeAdAdapter != null) {
            nativeAdAdapter.onDestroy();
            nativeAdAdapter = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public void onError(LoadingError error) {
        super.onError(error);
        // Only a timeout, and only once load has created the request, is reported to the SDK as
        // code 1005; other errors reach the base class alone.
        if (nativeAd != null && error == LoadingError.TimeoutError) {
            nativeAd.trackError(1005);
        }
    }

    @VisibleForTesting
    NativeListener createListener(@NonNull UnifiedNativeParams nativeParams, @NonNull UnifiedNativeCallback callback, @NonNull List<JSONObject> units) {
        return new Listener(nativeParams, callback, units);
    }

    /**
     * Unified native ad backed by one NativeAdObject: texts, images, rating, click URL and VAST
     * tag are copied in when it is built, while views and events are delegated to the object.
     */
    @VisibleForTesting
    static class NativeAdAdapter extends UnifiedNativeAd {

        private final UnifiedNativeParams params;
        private final NativeAdObject nativeAdObject;

        NativeAdAdapter(@NonNull UnifiedNativeParams params, NativeAdObject nativeAdObject) {
            super(nativeAdObject.getTitle(),
                    nativeAdObject.getDescription(),
                    nativeAdObject.getCta(),
                    nativeAdObject.getImage(),
                    nativeAdObject.getIcon(),
                    (float) nativeAdObject.getRating());
            setClickUrl(nativeAdObject.getUrl());
            setVastVideoTag(nativeAdObject.getVideoTag());
            this.params = params;
            this.nativeAdObject = nativeAdObject;
        }

        @Override
        public void onAdImpression(@Nullable View rootContainer) {
            super.onAdImpression(rootContainer);
            // Integer.parseInt throws NumberFormatException if the placement id is not a whole
            // number, after the base class has already handled the impression.
            nativeAdObject.onImpression(Integer.parseInt(params.obtainPlacementId()));
        }

        @Override
        public void onAdClick(@Nullable View rootContainer) {
            super.onAdClick(rootContainer);
            nativeAdObject.onAdClick();
        }

        public String getAgeRestriction() {
            return nativeAdObject.getAgeRestrictions();
        }

        public boolean hasVideo() {
            return nativeAdObject.hasVideo();
        }

        public boolean containsVideo() {
            return nativeAdObject.containsVideo();
        }

        @Nullable
        public View obtainIconView(@NonNull Context context) {
            return nativeAdObject.getIconView(context);
        }

        @Override
        public boolean onConfigureMediaView(@NonNull NativeMediaView nativeMediaView) {
            // Uses the SDK's media view when one is returned, filling and centered in the
            // NativeMediaView; a null result falls back to the base class.
            View mediaView = nativeAdObject.getMediaView(nativeMediaView.getContext());
            if (mediaView != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                );
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                // Clearing first keeps a repeated configure call from stacking a second media view
                // on the first.
                nativeMediaView.removeAllViews();
                nativeMediaView.addView(mediaView, layoutParams);
                return true;
            } else {
                return super.onConfigureMediaView(nativeMediaView);
            }
        }

        @Override
        @Nullable
        public View obtainProviderView(@NonNull Context context) {
            // The SDK's provider view is put in a RelativeLayout at 20 dp square: at density 2.0
            // each side is Math.round(40.0) = 40 px, at 3.0 it is 60 px; with no SDK view the base
            // class result is returned.
            View providerView = nativeAdObject.getProviderView(context);
            if (providerView != null) {
                RelativeLayout container = new RelativeLayout(context);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        Math.round(20 * UnifiedAdUtils.getScreenDensity(context)),
                        Math.round(20 * UnifiedAdUtils.getScreenDensity(context))
                );
                container.addView(providerView, layoutParams);
                return container;
            } else {
                return super.obtainProviderView(context);
            }
        }

        @Override
        public void onRegisterForInteraction(@NonNull NativeAdView nativeAdView) {
            super.onRegisterForInteraction(nativeAdView);
            // The SDK object gets the whole ad view plus the views that ad view reports as
            // clickable, after the base registration.
            nativeAdObject.registerViewForInteraction(nativeAdView, nativeAdView.getClickableViews());
        }

        @Override
        public void onUnregisterForInteraction() {
            super.onUnregisterForInteraction();
            nativeAdObject.unregisterViewForInteraction();
        }

        @Override
        public void onDestroy() {
            nativeAdObject.destroy();
            super.onDestroy();
        }
    }

    /**
     * Non-static, so on a successful load it can store the adapter in the enclosing instance's
     * nativeAdAdapter field.
     */
    private final class Listener implements NativeListener {
        private final UnifiedNativeParams params;
        private final UnifiedNativeCallback callback;
        private final List<JSONObject> parallelBiddingAds;

        Listener(@NonNull UnifiedNativeParams params, @NonNull UnifiedNativeCallback callback, @NonNull List<JSONObject> parallelBiddingAds) {
            this.params = params;
            this.callback = callback;
            this.parallelBiddingAds = parallelBiddingAds;
        }

        @Override
        public void onNativeLoaded(NativeAdObject nativeAdObject) {
            Bundle extras = new Bundle();
            extras.putString("demand_source", nativeAdObject.getDemandSource());
            extras.putDouble("ecpm", nativeAdObject.getEcpm());
            // The ad id joins demand source and eCPM in the extras only when getWinnerAdUnit
            // returns a unit for it from the list built in load.
            JSONObject winner = MeldeZoNetwork.getWinnerAdUnit(nativeAdObject.getAdId(), parallelBiddingAds);
            if (winner != null) {
                extras.putString("id", nativeAdObject.getAdId());
            }
            // Info goes out before onAdLoaded, and the adapter is stored before being handed over
            // so onDestroy can reach it.
            callback.onAdInfoRequested(extras);
            nativeAdAdapter = new NativeAdAdapter(params, nativeAdObject);
            callback.onAdLoaded(nativeAdAdapter);
        }

        @Override
        public void onNativeFailedToLoad(@NonNull AdError adError) {
            callback.printError(adError.toString(), null);
            // Every SDK load failure is logged with its text and reported as NoFill, whatever its
            // cause.
            callback.onAdLoadFailed(LoadingError.NoFill);
        }

        public void onNativeClicked() {
            callback.onAdClicked();
        }

        public void onNativeExpired() {
            callback.onAdExpired();
        }
    }
}
