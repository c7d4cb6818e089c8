/*
 * Defines the hooks each internal adapter offers: a logging switch, one request-info builder per
 * format that feeds the auction request, and one load per format that answers through that
 * format's listener. Subclasses override only the pairs for the formats they render, so a format
 * they leave alone still ends in a definite failure rather than silence.
 */
package com.meldezo.sdk;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One kind of ad the SDK can bid for and render. By default a kind sends no request info and
 * fails every load with InternalError; each adapter overrides the formats it serves.
 */
public abstract class InternalAdapterInterface {

    /**
     * Does nothing here; MeldeZo calls it on each adapter it holds and on each new one, so an
     * overriding adapter sees every change of the flag.
     */
    public void setLogging(boolean isLoggingEnabled) {
    }

    @NonNull
    public JSONArray getBannerRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        return new JSONArray();
    }

    @NonNull
    public JSONArray getInterstitialRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        return new JSONArray();
    }

    @NonNull
    public JSONArray getRewardedVideoRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        return new JSONArray();
    }

    @NonNull
    public JSONArray getNativeRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        return new JSONArray();
    }

    /**
     * Fails at once on the caller's thread, so the listener must not be null even though it
     * carries no annotation.
     */
    public void loadBanner(@NonNull Activity activity, @NonNull BannerView adObject, JSONObject adInfo, BannerListener listener) {
        listener.onBannerFailedToLoad(AdError.InternalError);
    }

    public void loadInterstitial(@NonNull Activity activity, JSONObject adInfo, FullScreenAd adObject, FullScreenAdListener listener) {
        listener.onFullScreenAdFailedToLoad(AdError.InternalError);
    }

    public void loadRewardedVideo(@NonNull Activity activity, JSONObject adInfo, FullScreenAd adObject, FullScreenAdListener listener) {
        listener.onFullScreenAdFailedToLoad(AdError.InternalError);
    }

    public void loadNative(@NonNull Activity activity, JSONObject adInfo, @NonNull Map<String, String> globalSettings, NativeAd nativeAd, NativeListener listener) {
        listener.onNativeFailedToLoad(AdError.InternalError);
    }
}
