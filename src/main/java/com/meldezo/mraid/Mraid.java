/*
 * Turns the host SDK's ad requests into MRAID banner and full-screen ads. Each request-info method
 * returns a JSON array holding one descriptor, built from the adapter settings' id and ecpm, or an
 * empty array when either is missing. The load methods read the creative markup, size and close
 * time from the ad info. They pass these to MraidBanner or MraidInterstitial, whose listeners
 * report load, show, click and close back to the host listener passed in. The logging switch sets
 * the MRAID library's global log level.
 */
package com.meldezo.mraid;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldezo.sdk.BannerListener;
import com.meldezo.sdk.BannerView;
import com.meldezo.sdk.FullScreenAd;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.InternalAdapterInterface;
import com.explorestack.iab.mraid.internal.MRAIDLog;
import com.explorestack.iab.vast.VideoType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mraid extends InternalAdapterInterface {
    @Override
    public void setLogging(boolean isLoggingEnabled) {
        // Logging is all or nothing: enabled maps to the library's verbose level, disabled to
        // none.
        if (isLoggingEnabled) {
            MRAIDLog.setLoggingLevel(MRAIDLog.LOG_LEVEL.verbose);
        } else {
            MRAIDLog.setLoggingLevel(MRAIDLog.LOG_LEVEL.none);
        }
    }

    @NonNull
    @Override
    public JSONArray getBannerRequestInfo(@NonNull Activity activity,
                                          @NonNull JSONObject adapterSettings) {

        // Stays empty when getRequestInfoFromSettings returns null, so a malformed settings object
        // yields [] rather than an exception.
        JSONArray adTypeInfo = new JSONArray();
        JSONObject impressionInfo = getRequestInfoFromSettings(adapterSettings);
        if (impressionInfo != null) {
            adTypeInfo.put(impressionInfo);
        }
        return adTypeInfo;
    }

    @Override
    public void loadBanner(@NonNull Activity activity,
                           @NonNull BannerView adObject,
                           JSONObject adInfo,
                           BannerListener listener) {
        String creative = adInfo.optString("creative");
        // Banners fall back to 320x50 when the ad info omits a size; full-screen ads use no such
        // fallback.
        int width = adInfo.optInt("width", 320);
        int height = adInfo.optInt("height", 50);
        // The container height is set before the MRAID view exists, so the slot is sized even
        // while the creative is still loading.
        adObject.setBannerHeight(height);
        MraidBanner mraidBanner = new MraidBanner(adObject, creative, width, height, listener);
        mraidBanner.prepare(activity);
    }

    @NonNull
    @Override
    public JSONArray getInterstitialRequestInfo(@NonNull Activity activity,
                                                @NonNull JSONObject adapterSettings) {
        JSONArray adTypeInfo = new JSONArray();
        JSONObject impressionInfo = getRequestInfoFromSettings(adapterSettings);
        if (impressionInfo != null) {
            adTypeInfo.put(impressionInfo);
        }
        return adTypeInfo;
    }

    @Override
    public void loadInterstitial(@NonNull Activity activity, JSONObject adInfo, FullScreenAd adObject, FullScreenAdListener listener) {
        loadFullScreenAd(activity, adInfo, adObject, listener, VideoType.NonRewarded);
    }

    @NonNull
    @Override
    public JSONArray getRewardedVideoRequestInfo(@NonNull Activity activity,
                                                @NonNull JSONObject adapterSettings) {
        JSONArray adTypeInfo = new JSONArray();
        JSONObject impressionInfo = getRequestInfoFromSettings(adapterSettings);
        if (impressionInfo != null) {
            adTypeInfo.put(impressionInfo);
        }
        return adTypeInfo;
    }

    @Override
    public void loadRewardedVideo(@NonNull Activity activity, JSONObject adInfo, FullScreenAd adObject, FullScreenAdListener listener) {
        loadFullScreenAd(activity, adInfo, adObject, listener, VideoType.Rewarded);
    }

    /**
     * Unlike banners, a missing width or height reads as 0 and a missing close_time as 0, and 0
     * selects the prepare-now branch below.
     */
    private void loadFullScreenAd(@NonNull Activity activity, JSONObject adInfo, FullScreenAd adObject, FullScreenAdListener listener, VideoType type) {
        String creative = adInfo.optString("creative");
        int width = adInfo.optInt("width");
        int height = adInfo.optInt("height");
        long closeTime = adInfo.optLong("close_time", 0);
        MraidInterstitial mraidInterstitial = new MraidInterstitial(creative, width, height, closeTime, listener, type);
        // A positive close time reports the ad as loaded at once and starts no creative load, so
        // getMraidInterstitial stays null until prepare is called. For example, close_time 5 takes
        // this branch, while an absent close_time prepares immediately.
        if (closeTime > 0) {
            listener.onFullScreenAdLoaded(mraidInterstitial);
        } else {
            mraidInterstitial.prepare(activity);
        }
        // The ad is attached in both branches, after the listener may already have been told it
        // loaded.
        adObject.setAd(mraidInterstitial);
    }

    @Nullable
    private JSONObject getRequestInfoFromSettings(JSONObject adapterSettings) {
        // getString and getDouble throw JSONException when the key is absent or not convertible.
        // For example, {"id":"a"} with no ecpm lands in the catch and returns null.
        try {
            JSONObject info = new JSONObject();
            info.put("displaymanager", "mraid");
            info.put("displaymanager_ver", "2.0");
            JSONObject appodealInfo = new JSONObject();
            appodealInfo.put("id", adapterSettings.getString("id"));
            appodealInfo.put("ecpm", adapterSettings.getDouble("ecpm"));
            info.put("appodeal", appodealInfo);
            return info;
        } catch (JSONException e) {
            Log.e("Meldezo-Mraid", e.getMessage());
            return null;
        }
    }
}
