/*
 * Turns a nested native-ad JSON payload into the flat fields of a NativeAdObject and fires
 * tracking URLs on impression and click. load asks getAdObject to flatten the payload into a
 * simple keyed object, copies the tracker lists from it, then sets the title, description, call to
 * action, rating, image, icon, URL and video tag. Success requires a non-empty click URL, title,
 * description and call to action. Every failure path, including any exception, ends in a single
 * onNativeFailedToLoad(InternalError) call.
 */
package com.meldezo.nast;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.NativeAdObject;
import com.meldezo.sdk.NativeListener;
import com.meldezo.sdk.utils.HttpTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NastNative extends NativeAdObject {

    /**
     * Asset ids are matched against these constants in getAdObject, and assets with any other id
     * are ignored.
     */
    private static final int TITLE_ID = 123;
    private static final int ICON_ID = 124;
    private static final int IMAGE_ID = 128;
    private static final int DESCRIPTION_ID = 127;
    private static final int RATING_ID = 7;
    private static final int CTA_ID = 8;
    private static final int VIDEO_ID = 4;

    private NativeListener listener;
    private JSONObject adInfo;
    @VisibleForTesting
    List<String> clickTrackers = new ArrayList<>();
    @VisibleForTesting
    List<String> impTrackers = new ArrayList<>();
    @VisibleForTesting
    List<String> finishTrackers = new ArrayList<>();

    NastNative(JSONObject adInfo, NativeListener listener) {
        this.adInfo = adInfo;
        this.listener = listener;
    }

    /**
     * Each outcome reaches the listener exactly once: an early return for a null payload, for a
     * failed flatten or for an empty URL, the validity check at the end, or the catch block.
     */
    void load() {
        try {
            if (adInfo == null) {
                listener.onNativeFailedToLoad(AdError.InternalError);
                return;
            }
            JSONObject ad = getAdObject();
            if (ad == null) {
                listener.onNativeFailedToLoad(AdError.InternalError);
                return;
            }
            // getAdObject stores a null tracker array with put, which drops the key, so
            // optJSONArray returns null here and the list stays empty.
            JSONArray impTrackersArray = ad.optJSONArray("impTrackers");
            if (impTrackersArray != null) {
                for (int i = 0; i < impTrackersArray.length(); i++) {
                    impTrackers.add(impTrackersArray.getString(i));
                }
            }
            JSONArray clickTrackersArray = ad.optJSONArray("clickTrackers");
            if (clickTrackersArray != null) {
                for (int i = 0; i < clickTrackersArray.length(); i++) {
                    clickTrackers.add(clickTrackersArray.getString(i));
                }
            }
            JSONArray finishTrackersArray = ad.optJSONArray("finishTrackers");
            if (finishTrackersArray != null) {
                for (int i = 0; i < finishTrackersArray.length(); i++) {
                    finishTrackers.add(finishTrackersArray.getString(i));
                }
            }
            // The URL is checked before any setter runs, so a payload with an empty click URL
            // leaves the object's fields unset.
            if (TextUtils.isEmpty(ad.getString("url"))) {
                listener.onNativeFailedToLoad(AdError.InternalError);
                return;
            }
            // getString throws when the key is missing, so all of these keys must be written by
            // getAdObject, which writes each one with a default.
            setTitle(ad.getString("title"));
            setDescription(ad.optString("description", ""));
            setCta(ad.getString("cta"));
            setRating(ad.getDouble("rating"));
            setImage(ad.getString("image"));
            setIcon(ad.getString("icon"));
            setUrl(ad.getString("url"));
            setVideoTag(ad.optString("videoTag"));
            // The description defaults to an empty string, so a payload without a description
            // asset fails here even if every other field is present.
            if (isNativeValid()) {
                listener.onNativeLoaded(this);
            } else {
                listener.onNativeFailedToLoad(AdError.InternalError);
            }
        } catch (Exception e) {
            Log.e("Meldezo-Nast", e.getMessage());
            listener.onNativeFailedToLoad(AdError.InternalError);
        }
    }

    /**
     * Returns null on any exception, for example a missing link object, link URL or assets array,
     * a non-integer asset id, or a title asset without title.text. When an asset id repeats, the
     * later asset overwrites the earlier value. Assets that are not objects are skipped.
     */
    private JSONObject getAdObject() {
        try {
            JSONObject ad = new JSONObject();
            String title = "";
            String description = "";
            String callToAction = "Learn more";
            float rating = 0;
            String mainImageUrl = "";
            String iconUrl = "";
            String videoTag = "";
            // If creative is missing or holds unparseable text, optJson returns adInfo itself, so
            // the link and assets are then read from the top level.
            JSONObject nativeAd = optJson(adInfo, "creative");
            JSONObject links = nativeAd.getJSONObject("link");
            String clickUrl = links.getString("url");
            JSONArray clickTrackersArray = links.optJSONArray("clicktrackers");
            JSONArray impTrackersArray = nativeAd.optJSONArray("imptrackers");
            JSONArray finishTrackersArray = new JSONArray();
            // An "ext" that is present but not an object throws and fails the whole ad. A missing
            // "finishtrackers" leaves finishTrackersArray null.
            if (nativeAd.has("ext") && !nativeAd.isNull("ext")) {
                JSONObject ext = nativeAd.getJSONObject("ext");
                finishTrackersArray = ext.optJSONArray("finishtrackers");
            }
            JSONArray assets = nativeAd.getJSONArray("assets");
            for (int i = 0; i < assets.length(); i++) {
                JSONObject asset = assets.optJSONObject(i);
                if (asset != null) {
                    int id = asset.getInt("id");
                    if (id == TITLE_ID) {
                        title = asset.getJSONObject("title").getString("text");
                    } else if (id == ICON_ID) {
                        JSONObject icon = asset.optJSONObject("img");
                        if (icon != null) {
                            iconUrl = icon.getString("url");
                        }
                    } else if (id == IMAGE_ID) {
                        JSONObject imgMain = asset.optJSONObject("img");
                        if (imgMain != null) {
                            mainImageUrl = imgMain.optString("url");
                        }
                    } else if (id == VIDEO_ID) {
                        JSONObject video = asset.optJSONObject("video");
                        if (video != null) {
                            videoTag = video.optString("vasttag");
                        }
                    } else if (id == DESCRIPTION_ID) {
                        description = asset.getJSONObject("data").optString("value");
                    } else if (id == RATING_ID) {
                        // Example: data.value 4.5 gives a rating of 4.5, and a missing value gives
                        // 0. optDouble also parses numeric strings such as "4.5".
                        rating = (float) asset.getJSONObject("data").optDouble("value", 0);
                    } else if (id == CTA_ID) {
                        // The call to action stays "Learn more" unless a CTA asset exists, and
                        // such an asset must carry data.value or the whole ad fails.
                        callToAction = asset.getJSONObject("data").getString("value");
                    }
                }
            }
            ad.put("title", title);
            ad.put("description", description);
            ad.put("icon", iconUrl);
            ad.put("image", mainImageUrl);
            ad.put("rating", rating);
            ad.put("cta", callToAction);
            ad.put("impTrackers", impTrackersArray);
            ad.put("clickTrackers", clickTrackersArray);
            ad.put("finishTrackers", finishTrackersArray);
            ad.put("url", clickUrl);
            ad.put("videoTag", videoTag);
            return ad;
        } catch (Exception e) {
            Log.e("Meldezo-Nast", e.getMessage());
            return null;
        }
    }

    @VisibleForTesting
    static JSONObject optJson(@Nullable JSONObject where, @Nullable String name) {
        if (where == null) {
            return null;
        } else if (TextUtils.isEmpty(name)) {
            return where;
        }
        Object creative = where.opt(name);
        if (creative instanceof JSONObject) {
            return (JSONObject) creative;
        } else if (creative instanceof String) {
            try {
                return new JSONObject(creative.toString());
            } catch (Exception e) {
                Log.e("Meldezo-Nast", e.getMessage());
                return where;
            }
        }
        return where;
    }

    @Override
    public void onImpression(int placementId) {
        super.onImpression(placementId);
        // Each URL is fired with a listener that ignores the outcome, so a failed tracker has no
        // effect on the ad.
        for (String url : impTrackers) {
            HttpTools.fireUrl(url, new HttpTools.TrackingListener() {
                @Override
                public void onComplete(boolean connect) {
                }
            });
        }
    }

    @Override
    public void onAdClick() {
        super.onAdClick();
        for (String url : clickTrackers) {
            HttpTools.fireUrl(url, new HttpTools.TrackingListener() {
                @Override
                public void onComplete(boolean connect) {
                }
            });
        }
    }

    @Override
    public boolean containsVideo() {
        // True exactly when load stored a non-empty vasttag from a VIDEO_ID asset.
        return !TextUtils.isEmpty(getVideoTag());
    }

    @Override
    public void destroy() {
    }

    private boolean isNativeValid() {
        // The rating, images and URL are not part of this check, because the URL is tested earlier
        // in load.
        return !TextUtils.isEmpty(getTitle()) && !TextUtils.isEmpty(getDescription()) && !TextUtils.isEmpty(getCta());
    }
}
