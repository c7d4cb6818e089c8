/*
 * Runs one ad request and holds the ad it won. run() asks each entry's adapter for request info on
 * the caller's thread, builds one JSON body with ad type, segment, impressions, privacy and
 * optional settings, and POSTs it from a new thread. The answer is posted back to the main
 * handler, where it is stored and handed to the adapter named by its display manager. Getters,
 * trackers and expiry all read that stored ad, so they give nothing until an answer arrives;
 * cancel() drops a later answer and the pending expiry.
 */
package com.meldezo.sdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldezo.sdk.utils.HttpTools;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad request and the ad it won: POSTs every entry's request info off the main thread, hands
 * the answer to the adapter its display manager names on the main thread, then fires the ad's
 * trackers and runs its expiry.
 */
final class Auction {

    /**
     * Values sent as the request's ad_type.
     */
    static final String BANNER = "banner";
    static final String INTERSTITIAL = "interstitial";
    static final String REWARDED_VIDEO = "rewarded_video";
    static final String NATIVE = "native";

    /**
     * getRequestInfo runs synchronously inside run(); onAnswer and onFailed come on the main
     * thread, except that a JSON error while building the body calls onFailed at once on the
     * caller's thread.
     */
    interface Callback {
        /** This format's request info from one entry's adapter. */
        @NonNull
        JSONArray getRequestInfo(@NonNull InternalAdapterInterface adapter, @NonNull JSONObject adUnit);

        /** The winning ad, for the adapter to load. */
        void onAnswer(@NonNull InternalAdapterInterface adapter, @NonNull JSONObject ad);

        void onFailed(@NonNull AdError error);
    }

    /**
     * One main-thread handler shared by every Auction, for answers and expiry alike.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set only on the main thread when an answer is delivered; until then the getters return null
     * or 0 and fire() sends nothing.
     */
    @Nullable
    private JSONObject ad;
    @Nullable
    private Runnable expiry;
    /**
     * Never reset, so once cancelled an Auction delivers nothing more.
     */
    private boolean cancelled;

    void run(@NonNull final String url,
             @NonNull String adType,
             @NonNull List<JSONObject> adUnits,
             @Nullable Map<String, String> settings,
             long segmentId,
             @NonNull final Callback callback) {
        final String body;
        try {
            JSONArray imp = new JSONArray();
            for (JSONObject adUnit : adUnits) {
                // Each entry's "status" picks its adapter, and every element of its request info
                // is appended flat: two entries giving one element each make an imp array of two.
                JSONArray info = callback.getRequestInfo(MeldeZo.getAdapter(adUnit.optString("status")), adUnit);
                for (int i = 0; i < info.length(); i++) {
                    imp.put(info.get(i));
                }
            }
            JSONObject request = new JSONObject()
                    .put("ad_type", adType)
                    .put("segment_id", segmentId)
                    .put("imp", imp)
                    .put("privacy", privacyJson());
            if (settings != null) {
                request.put("settings", new JSONObject(settings));
            }
            body = request.toString();
        } catch (JSONException e) {
            callback.onFailed(AdError.InternalError);
            return;
        }
        MeldeZo.log("request " + url + " " + body);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                // Stays InternalError for a network or parse failure; only a blank body becomes
                // NoFill.
                AdError error = AdError.InternalError;
                try {
                    String text = HttpTools.postJson(url, body);
                    MeldeZo.log("answer " + text);
                    // An empty or whitespace-only body means no ad.
                    if (text.trim().isEmpty()) {
                        error = AdError.NoFill;
                    } else {
                        answer = new JSONObject(text);
                    }
                } catch (IOException | JSONException e) {
                    MeldeZo.log("request failed: " + e);
                }
                // Success and each failure reach the callback the same way, through a post to the
                // main thread.
                deliver(answer, error, callback);
            }
        }).start();
    }

    private void deliver(@Nullable final JSONObject answer, final AdError error, final Callback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread, so cancel() called there after the answer arrived
                // but before this runs still drops it.
                if (cancelled) {
                    return;
                }
                if (answer == null) {
                    callback.onFailed(error);
                } else {
                    ad = answer;
                    // An unknown display manager lands on the s2s adapter, which loads nothing.
                    callback.onAnswer(MeldeZo.getAdapter(answer.optString("displaymanager")), answer);
                }
            }
        });
    }

    private static JSONObject privacyJson() throws JSONException {
        JSONObject privacy = new JSONObject();
        PrivacyState state = MeldeZo.getPrivacyState();
        // With no privacy state the object goes out empty; JSONObject.wrap turns a null string
        // into JSONObject.NULL, so the key is kept with a null value instead of being left out.
        if (state != null) {
            privacy.put("gdpr_scope", state.isUserInGdprScope())
                    .put("ccpa_scope", state.isUserInCcpaScope())
                    .put("consent", state.isUserHasConsent())
                    .put("gdpr_protected", state.isUserGdprProtected())
                    .put("ccpa_protected", state.isUserCcpaProtected())
                    .put("protected", state.isUserProtected())
                    .put("age_restricted", state.isUserAgeRestricted())
                    .put("iab_consent_string", JSONObject.wrap(state.getIabConsentString()))
                    .put("us_privacy_string", JSONObject.wrap(state.getUSPrivacyString()));
        }
        return privacy;
    }

    @Nullable
    String getAdId() {
        // The null fallback gives null, not an empty string, when the answer has no id.
        return ad == null ? null : ad.optString("id", null);
    }

    double getEcpm() {
        return ad == null ? 0 : ad.optDouble("ecpm", 0);
    }

    @Nullable
    String getDemandSource() {
        return ad == null ? null : ad.optString("demand_source", null);
    }

    /**
     * Runs onExpired after the ad's "exp" seconds, unless the ad is shown or destroyed first.
     */
    void startExpiry(@NonNull Runnable onExpired) {
        // A missing or non-positive exp means no expiry; exp 30 posts onExpired 30000 ms ahead.
        long seconds = ad == null ? 0 : ad.optLong("exp");
        if (seconds > 0) {
            // Removes any earlier expiry, so at most one is pending.
            cancelExpiry();
            expiry = onExpired;
            mainHandler.postDelayed(onExpired, seconds * 1000);
        }
    }

    /**
     * Drops a pending answer and the expiry.
     */
    void cancel() {
        cancelled = true;
        cancelExpiry();
    }

    void trackImpression(int placementId) {
        // A shown ad no longer expires.
        cancelExpiry();
        fire("impression_url", "placement_id", placementId);
    }

    void trackClick() {
        fire("click_url", null, 0);
    }

    void trackError(int code) {
        fire("error_url", "code", code);
    }

    private void cancelExpiry() {
        if (expiry != null) {
            mainHandler.removeCallbacks(expiry);
            expiry = null;
        }
    }

    private void fire(final String key, @Nullable String parameter, int value) {
        // Nothing is sent without an answer or when the key is missing or empty.
        String url = ad == null ? null : ad.optString(key);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The value goes in as a query parameter: trackImpression(7) adds placement_id=7 and
        // trackError(3) adds code=3; clicks add nothing.
        if (parameter != null) {
            url = Uri.parse(url).buildUpon()
                    .appendQueryParameter(parameter, String.valueOf(value)).build().toString();
        }
        HttpTools.fireUrl(url, new HttpTools.TrackingListener() {
            @Override
            public void onComplete(boolean connect) {
                MeldeZo.log(key + (connect ? " sent" : " failed"));
            }
        });
    }
}
