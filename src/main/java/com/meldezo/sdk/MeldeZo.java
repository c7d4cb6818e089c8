package com.meldezo.sdk;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldezo.mraid.Mraid;
import com.meldezo.nast.Nast;
import com.meldezo.s2s.Adapter;
import com.meldezo.vast.Vast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK entry point: keeps the privacy state, the logging flag and one internal adapter per kind.
 */
public final class MeldeZo {

    private static final String VERSION = "1.0";
    private static final String TAG = "MeldeZo";

    // Keyed by "mraid", "vast", "nast" and "s2s", the last serving every other status.
    private static final Map<String, InternalAdapterInterface> adapters = new HashMap<>();

    private static boolean loggingEnabled;

    @Nullable
    private static PrivacyState privacyState;

    private MeldeZo() {
    }

    public static String getVersion() {
        return VERSION;
    }

    public static synchronized void setLogging(boolean isLoggingEnabled) {
        loggingEnabled = isLoggingEnabled;
        for (InternalAdapterInterface adapter : adapters.values()) {
            adapter.setLogging(isLoggingEnabled);
        }
    }

    /**
     * Keeps the privacy state and creates the adapters that the entries' statuses name.
     */
    public static void initialize(@NonNull Activity activity,
                                  @NonNull PrivacyState privacy,
                                  @NonNull List<JSONObject> adUnits) {
        privacyState = privacy;
        for (JSONObject adUnit : adUnits) {
            getAdapter(adUnit.optString("status"));
        }
    }

    public static void updatePrivacy(@NonNull Activity activity, @NonNull PrivacyState privacy) {
        privacyState = privacy;
    }

    /**
     * The adapter for a status or display manager, created with the current logging flag when
     * first asked for.
     */
    @NonNull
    static synchronized InternalAdapterInterface getAdapter(String status) {
        String key = "mraid".equals(status) || "vast".equals(status) || "nast".equals(status)
                ? status : "s2s";
        InternalAdapterInterface adapter = adapters.get(key);
        if (adapter == null) {
            switch (key) {
                case "mraid":
                    adapter = new Mraid();
                    break;
                case "vast":
                    adapter = new Vast();
                    break;
                case "nast":
                    adapter = new Nast();
                    break;
                default:
                    adapter = new Adapter();
            }
            adapter.setLogging(loggingEnabled);
            adapters.put(key, adapter);
        }
        return adapter;
    }

    @Nullable
    static PrivacyState getPrivacyState() {
        return privacyState;
    }

    static void log(String message) {
        if (loggingEnabled) {
            Log.d(TAG, message);
        }
    }
}
