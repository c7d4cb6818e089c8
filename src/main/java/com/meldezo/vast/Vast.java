/*
 * Runs VAST video ads as interstitial and rewarded full-screen ads. The two load entry points
 * differ only in the VideoType they pass to loadFullScreenAd, which reads the creative markup and
 * close settings from the payload, starts a VastInterstitial load and attaches it to the
 * FullScreenAd. The request-info getters build a descriptor with a fixed display manager name and
 * version.
 */
package com.meldezo.vast;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldezo.sdk.FullScreenAd;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.InternalAdapterInterface;
import com.explorestack.iab.utils.Logger;
import com.explorestack.iab.vast.VastLog;
import com.explorestack.iab.vast.VideoType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vast extends InternalAdapterInterface {

    @Override
    public void setLogging(boolean isEnabled) {
        // This sets the VAST library's logging level, with debug when enabled and none when
        // disabled.
        if (isEnabled) {
            VastLog.setLoggingLevel(Logger.LogLevel.debug);
        } else {
            VastLog.setLoggingLevel(Logger.LogLevel.none);
        }
    }

    @NonNull
    @Override
    public JSONArray getInterstitialRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        JSONArray adTypeInfo = new JSONArray();
        JSONObject info = getRequestInfoFromSettings(adapterSettings);
        if (info != null) {
            adTypeInfo.put(info);
        }
        return adTypeInfo;
    }

    @Override
    public void loadInterstitial(@NonNull Activity activity, JSONObject adInfo, FullScreenAd fullScreenAd, FullScreenAdListener listener) {
        loadFullScreenAd(activity, adInfo, fullScreenAd, listener, VideoType.NonRewarded);
    }

    @NonNull
    @Override
    public JSONArray getRewardedVideoRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        JSONArray adTypeInfo = new JSONArray();
        JSONObject info = getRequestInfoFromSettings(adapterSettings);
        if (info != null) {
            adTypeInfo.put(info);
        }
        return adTypeInfo;
    }

    @Override
    public void loadRewardedVideo(@NonNull Activity activity, JSONObject adInfo, FullScreenAd fullScreenAd, FullScreenAdListener listener) {
        loadFullScreenAd(activity, adInfo, fullScreenAd, listener, VideoType.Rewarded);
    }

    private void loadFullScreenAd(@NonNull Activity activity, JSONObject adInfo, FullScreenAd fullScreenAd, FullScreenAdListener listener, VideoType videoType) {
        // Missing keys fall back to the opt defaults: an empty creative, a close time of 0 and no
        // auto-close. A null adInfo throws here, before the listener is called.
        String creative = adInfo.optString("creative");
        int closeTime = adInfo.optInt("close_time");
        boolean autoClose = adInfo.optBoolean("autoclose");
        VastInterstitial vastInterstitial = new VastInterstitial(creative, closeTime, autoClose, videoType, listener);
        vastInterstitial.load(activity);
        // The load started above may finish and call the listener after this method returns,
        // because loading runs through the VAST library's callbacks.
        fullScreenAd.setAd(vastInterstitial);
    }
    
    @Nullable
    private JSONObject getRequestInfoFromSettings(JSONObject settings) {
        // This throws a JSONException, which is logged and turned into null, when id is missing or
        // ecpm is not a number.
        try {
            JSONObject info = new JSONObject();
            info.put("displaymanager", "vast");
            info.put("displaymanager_ver", "2.0");
            JSONObject appodealInfo = new JSONObject();
            appodealInfo.put("id", settings.getString("id"));
            appodealInfo.put("ecpm", settings.getDouble("ecpm"));
            info.put("appodeal", appodealInfo);
            return info;
        } catch (JSONException e) {
            Log.e("Meldezo-Vast", e.getMessage());
            return null;
        }
    }
}
