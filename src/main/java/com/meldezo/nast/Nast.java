/*
 * Connects a native ad format to the SDK adapter contract. loadNative passes the raw ad payload to
 * a NastNative, runs its parse and attaches the result to the NativeAd. getNativeRequestInfo turns
 * the adapter settings into a request descriptor with a fixed display manager name and version.
 */
package com.meldezo.nast;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldezo.sdk.InternalAdapterInterface;
import com.meldezo.sdk.NativeAd;
import com.meldezo.sdk.NativeListener;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Nast extends InternalAdapterInterface {

    @Override
    public void loadNative(@NonNull Activity activity, JSONObject adInfo, @NonNull Map<String, String> globalSettings, NativeAd nativeAd, NativeListener listener) {
        // NastNative.load runs synchronously, so the listener has already been told whether the ad
        // loaded or failed by the time setAd attaches the object.
        NastNative nastNative = new NastNative(adInfo, listener);
        nastNative.load();
        nativeAd.setAd(nastNative);
    }

    @Override
    @NonNull
    public JSONArray getNativeRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        JSONArray adTypeInfo = new JSONArray();
        // A missing id, or an ecpm that is missing or not a number, makes this null, and the
        // caller then returns an empty array instead of throwing.
        JSONObject info = getRequestInfoFromSettings(adapterSettings);
        if (info != null) {
            adTypeInfo.put(info);
        }
        return adTypeInfo;
    }

    @Nullable
    private JSONObject getRequestInfoFromSettings(JSONObject settings) {
        try {
            JSONObject info = new JSONObject();
            info.put("displaymanager", "nast");
            info.put("displaymanager_ver", "1.0");
            JSONObject appodealInfo = new JSONObject();
            appodealInfo.put("id", settings.getString("id"));
            appodealInfo.put("ecpm", settings.getDouble("ecpm"));
            info.put("appodeal", appodealInfo);
            return info;
        } catch (JSONException e) {
            Log.e("Meldezo-Nast", e.getMessage());
            return null;
        }
    }
}
