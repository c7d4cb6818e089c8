/*
 * Connects the MeldeZo ad SDK to the mediation AdNetwork framework. initialize reads the ad unit's
 * url, rewriting it with top params when asked, and packs it with the ad unit JSON, privacy data
 * and parallel-bidding list into a RequestParams that the format adapters receive in load. The
 * banner and interstitial adapters then use the static helpers in order: prepareAdUnitListForLoad
 * builds the bid list, initializeMeldeZo configures the SDK with it, and getWinnerAdUnit matches a
 * loaded ad's id back to that list. The nested builder registers the network, and
 * PrivacyStateWrapper passes privacy flags to the SDK.
 */
package com.appodeal.ads.adapters.meldezo;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdNetworkMediationParams;
import com.appodeal.ads.AdUnit;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.NetworkInitializationListener;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.unified.UnifiedAdUtils;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedNative;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.utils.ActivityRule;
import com.appodeal.ads.utils.Log;
import com.meldezo.sdk.PrivacyState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MeldeZoNetwork extends AdNetwork<MeldeZoNetwork.RequestParams> {
    /**
     * Immutable bundle built in initialize and read by each format's load; the constructor stores
     * the references it is given without copying them.
     */
    public final static class RequestParams {
        public final String url;
        public final JSONObject adUnit;
        public final RestrictedData restrictedData;
        public final List<JSONObject> parallelBiddingAds;

        RequestParams(String url, JSONObject adUnit, RestrictedData restrictedData, List<JSONObject> parallelBiddingAds) {
            this.url = url;
            this.adUnit = adUnit;
            this.restrictedData = restrictedData;
            this.parallelBiddingAds = parallelBiddingAds;
        }
    }

    /**
     * Read only by prepareAdUnitListForLoad; an ad type with no key here makes get return null, so
     * that type gets no default entries.
     */
    private final static SparseArray<String[]> defaultTypes;

    // Default ad statuses added to the bidding list, keyed by ad type
    static {
        defaultTypes = new SparseArray<>();
        defaultTypes.put(4, new String[]{"mraid"});
        defaultTypes.put(256, new String[]{"mraid"});
        defaultTypes.put(1, new String[]{"mraid"});
        defaultTypes.put(2, new String[]{"mraid", "vast"});
        defaultTypes.put(128, new String[]{"mraid", "vast"});
        defaultTypes.put(512, new String[]{"nast"});
    }

    public MeldeZoNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Nullable
    public UnifiedBanner<RequestParams> createBanner() {
        return new com.appodeal.ads.adapters.meldezo.banner.MeldeZo();
    }

    @Nullable
    public UnifiedInterstitial<RequestParams> createInterstitial() {
        return new com.appodeal.ads.adapters.meldezo.interstitial.MeldeZo();
    }

    @Nullable
    public UnifiedVideo<RequestParams> createVideo() {
        return new com.appodeal.ads.adapters.meldezo.video.MeldeZo();
    }

    @Nullable
    public UnifiedRewarded<RequestParams> createRewarded() {
        return new com.appodeal.ads.adapters.meldezo.rewarded_video.MeldeZo();
    }

    @Nullable
    public UnifiedNative<RequestParams> createNativeAd() {
        return new com.appodeal.ads.adapters.meldezo.native_ad.MeldeZo();
    }

    /**
     * getString throws JSONException when the url key is absent, and that exception leaves the
     * method because it declares throws Exception; only a present but empty url reaches
     * IncorrectAdunit.
     */
    protected void initialize(@NonNull Activity activity,
                              @NonNull AdUnit adUnit,
                              @NonNull AdNetworkMediationParams mediationParams,
                              @NonNull NetworkInitializationListener<RequestParams> listener) throws Exception {
        String url = adUnit.getJsonData().getString("url");
        if (TextUtils.isEmpty(url)) {
            listener.onInitializationFailed(LoadingError.IncorrectAdunit);
            return;
        }

        // optBoolean falls back to false when the top key is missing, so the url is rewritten only
        // when the ad unit sets it to true.
        if (adUnit.getJsonData().optBoolean("top", false)) {
            url = UnifiedAdUtils.parseUrlWithTopParams(activity, url, mediationParams);
        }
        // The whole ad unit JSON travels with the url so that load can later read its id and ecpm
        // for the default bid entries.
        listener.onInitializationFinished(new RequestParams(
                url,
                adUnit.getJsonData(),
                mediationParams.getRestrictedData(),
                mediationParams.getParallelBiddingAdUnitList()));
    }

    public String getVersion() {
        return com.meldezo.sdk.MeldeZo.getVersion();
    }

    public void setLogging(boolean loggingEnabled) {
        com.meldezo.sdk.MeldeZo.setLogging(loggingEnabled);
    }

    /**
     * Returns a new list, leaving the input untouched: the parallel-bidding entries first, then
     * one entry per default status for adType, each holding that status plus the ad unit's id and
     * ecpm. For example, adType 2 with three bidding entries gives five: the three, then one for
     * mraid and one for vast.
     */
    public static List<JSONObject> prepareAdUnitListForLoad(@NonNull JSONObject adUnit,
                                                            @NonNull List<JSONObject> parallelBiddingAdsList,
                                                            int adType) {
        List<JSONObject> parallelBiddingWithDefaultAds = new ArrayList<>(parallelBiddingAdsList);
        String[] defaultAdTypes = defaultTypes.get(adType);
        if (defaultAdTypes != null) {
            for (String status : defaultAdTypes) {
                if (!TextUtils.isEmpty(status)) {
                    try {
                        // If the ad unit lacks id or ecpm, getString throws before add, so that
                        // status is logged and skipped while the list built so far is still
                        // returned.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("status", status);
                        jsonObject.put("id", adUnit.getString("id"));
                        jsonObject.put("ecpm", adUnit.getString("ecpm"));
                        parallelBiddingWithDefaultAds.add(jsonObject);
                    } catch (Exception e) {
                        Log.log(e);
                    }
                }
            }
        }
        return parallelBiddingWithDefaultAds;
    }

    /**
     * Called from every load, so the SDK is initialized again on each request; the same wrapper
     * object is given to both initialize and updatePrivacy.
     */
    public static void initializeMeldeZo(@NonNull Activity activity,
                                           @NonNull RestrictedData restrictedData,
                                           @NonNull List<JSONObject> parallelBiddingAdsList) {
        // Initialize MeldeZoSdk
        PrivacyState privacyState = new PrivacyStateWrapper(restrictedData);
        com.meldezo.sdk.MeldeZo.initialize(activity, privacyState, parallelBiddingAdsList);
        com.meldezo.sdk.MeldeZo.updatePrivacy(activity, privacyState);
    }

    /**
     * Linear scan that returns the first entry whose id equals the given id, or null when none
     * does; callers use the result only as a found or not-found test.
     */
    @Nullable
    public static JSONObject getWinnerAdUnit(@NonNull String id,
                                             @NonNull List<JSONObject> parallelBiddingAdsList) {
        for (JSONObject jsonObject : parallelBiddingAdsList) {
            if (jsonObject.optString("id").equals(id)) {
                return jsonObject;
            }
        }
        return null;
    }

    /**
     * Reports the network name "meldezo", the adapter version, the ad activities and the
     * required SDK class.
     */
    public static class builder extends AdNetworkBuilder {

        public builder() {
        }

        public String getName() {
            return "meldezo";
        }

        public String getAdapterVersion() {
            return BuildConfig.VERSION_NAME;
        }

        /**
         * Two rules, one for the SDK's MRAID activity and one for its VAST activity.
         */
        public ActivityRule[] getAdActivityRules() {
            return new ActivityRule[]{
                    new ActivityRule.Builder("com.meldezo.mraid.MraidActivity")
                            .build(),
                    new ActivityRule.Builder("com.explorestack.iab.vast.activity.VastActivity")
                            .build(),
            };
        }

        @Override
        public MeldeZoNetwork build() {
            return new MeldeZoNetwork(this);
        }

        /**
         * Names the SDK entry class this adapter depends on.
         */
        public String[] getRequiredClasses() {
            return new String[]{"com.meldezo.sdk.MeldeZo"};
        }
    }

    /**
     * Implements the SDK's PrivacyState by delegating every getter to RestrictedData; it keeps the
     * reference, so each call reads the current value instead of a copy taken at construction.
     */
    private static class PrivacyStateWrapper implements PrivacyState {

        @NonNull
        private final RestrictedData restrictedData;

        public PrivacyStateWrapper(@NonNull RestrictedData restrictedData) {
            this.restrictedData = restrictedData;
        }

        public boolean isUserInGdprScope() {
            return restrictedData.isUserInGdprScope();
        }

        public boolean isUserInCcpaScope() {
            return restrictedData.isUserInCcpaScope();
        }

        public boolean isUserHasConsent() {
            return restrictedData.isUserHasConsent();
        }

        public boolean isUserGdprProtected() {
            return restrictedData.isUserGdprProtected();
        }

        public boolean isUserCcpaProtected() {
            return restrictedData.isUserCcpaProtected();
        }

        public boolean isUserProtected() {
            return restrictedData.isUserProtected();
        }

        public boolean isUserAgeRestricted() {
            return restrictedData.isUserAgeRestricted();
        }

        @Nullable
        public String getIabConsentString() {
            return restrictedData.getIabConsentString();
        }

        @Nullable
        public String getUSPrivacyString() {
            return restrictedData.getUSPrivacyString();
        }
    }
}
