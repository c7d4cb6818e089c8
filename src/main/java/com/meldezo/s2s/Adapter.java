/*
 * Builds server-to-server request descriptors and uses the same builder for interstitial, rewarded
 * video, banner and native formats. Each public getter passes the settings to
 * getAdapterRequestInfo, which wraps the result of getRequestInfoFromSettings in a JSON array.
 * When a required setting is missing, that array is empty.
 */
package com.meldezo.s2s;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.meldezo.sdk.MeldeZo;
import com.meldezo.sdk.InternalAdapterInterface;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Adapter extends InternalAdapterInterface {
    @NonNull
    public JSONArray getInterstitialRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        return getAdapterRequestInfo(adapterSettings);
    }

    @NonNull
    public JSONArray getRewardedVideoRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        return getAdapterRequestInfo(adapterSettings);
    }

    @NonNull
    public JSONArray getBannerRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        return getAdapterRequestInfo(adapterSettings);
    }

    @NonNull
    public JSONArray getNativeRequestInfo(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
        return getAdapterRequestInfo(adapterSettings);
    }

    @NonNull
    @VisibleForTesting
    JSONArray getAdapterRequestInfo(@NonNull JSONObject adapterSettings) {
        JSONArray adTypeInfo = new JSONArray();
        // The array holds either one descriptor or none. An empty array means that status, id or
        // ecpm could not be read.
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
            // Unlike the fixed names in other adapters, the display manager name comes from the
            // settings' status value, and the version comes from the SDK version.
            info.put("displaymanager", settings.getString("status"));
            info.put("displaymanager_ver", MeldeZo.getVersion());
            JSONObject appodealInfo = new JSONObject();
            appodealInfo.put("id", settings.getString("id"));
            appodealInfo.put("ecpm", settings.getDouble("ecpm"));
            info.put("appodeal", appodealInfo);
            JSONObject ext = new JSONObject();
            // Example: parallel_bidding_ext {"a":1,"b":{"c":2}} puts both a and b under ext. When
            // the key is absent, ext is still written as an empty object.
            JSONObject adUnitExt = settings.optJSONObject("parallel_bidding_ext");
            if (adUnitExt != null) {
                // Shallow copy: nested objects are stored by reference, not cloned.
                for (Iterator<String> it = adUnitExt.keys(); it.hasNext(); ) {
                    String key = it.next();
                    ext.put(key, adUnitExt.get(key));
                }
            }
            info.put("ext", ext);
            return info;
        } catch (JSONException e) {
            Log.e("Meldezo-S2S", e.getMessage());
            return null;
        }
    }
}
