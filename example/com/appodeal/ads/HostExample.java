// The start: one short example that plays the host mediation SDK's part and no more. It starts the
// ad-server stand-in, builds and initializes the network, then loads, shows, taps and closes each
// format and loads one that gets no fill, printing every callback the adapter makes.
// It runs under Robolectric as an Android app would: see the README for its command.
package com.appodeal.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.appodeal.ads.adapters.meldezo.MeldeZoNetwork;
import com.appodeal.ads.adapters.meldezo.MeldeZoNetwork.RequestParams;
import com.appodeal.ads.unified.UnifiedAdParams;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.appodeal.ads.unified.UnifiedFullscreenAd;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.appodeal.ads.unified.UnifiedNative;
import com.appodeal.ads.unified.UnifiedNativeAd;
import com.appodeal.ads.unified.UnifiedNativeCallback;
import com.appodeal.ads.unified.UnifiedNativeParams;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.appodeal.ads.unified.UnifiedVideoParams;
import com.appodeal.ads.utils.ActivityRule;
import com.meldezo.server.AdServer;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs as a Robolectric test, so the activities, loopers and started-activity records below are
 * Robolectric's; one test method drives every step in order, and a missed callback ends it with an
 * exception.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /**
     * Each callback made, as "<label> <method>", in order; entry i here pairs with entry i of
     * lastArgs, which is how last() finds a call's arguments.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Object[]> lastArgs = new ArrayList<>();
    /**
     * The host activity, set up once in run() and passed as the context to every initialize, load
     * and show.
     */
    private Activity activity;

    @Test
    public void run() throws Exception {
        // Try-with-resources closes the server when run() ends, including when an await times out.
        try (AdServer server = AdServer.start()) {
            activity = Robolectric.buildActivity(Activity.class).setup().get();

            MeldeZoNetwork.builder builder = new MeldeZoNetwork.builder();
            MeldeZoNetwork network = builder.build();
            print("network " + builder.getName() + ", adapter " + builder.getAdapterVersion() + ", SDK " + network.getVersion());
            for (ActivityRule rule : builder.getAdActivityRules()) {
                print("activity rule " + rule.getActivityName());
            }
            for (String name : builder.getRequiredClasses()) {
                // Class.forName throws if a required class is absent from the classpath, which
                // stops the run here.
                print("required class " + name + " loads as " + Class.forName(name).getName());
            }
            network.setLogging(true);

            List<JSONObject> bidding = Arrays.asList(
                    new JSONObject("{\"status\": \"vast\", \"id\": \"vast-bid\", \"ecpm\": 3.0}"),
                    new JSONObject("{\"status\": \"dsp_one\", \"id\": \"dsp-bid\", \"ecpm\": 2.0, \"parallel_bidding_ext\": {\"seat\": \"42\"}}"));
            // initialize yields params only if the adapter finishes synchronously; params from
            // this first call, ad unit unit-1 with eCPM 1.0, serve the banner, video, rewarded and
            // native loads.
            RequestParams params = initialize(network, new JSONObject().put("url", server.getUrl()).put("id", "unit-1").put("ecpm", 1.0), bidding);
            // A second call with an empty url only prints which listener method the adapter chose;
            // its result is dropped.
            initialize(network, new JSONObject().put("url", ""), bidding);

            print("-- banner");
            UnifiedBanner<RequestParams> banner = network.createBanner();
            banner.load(activity, params(UnifiedBannerParams.class), params, callback(UnifiedBannerCallback.class, "banner"));
            await("banner onAdLoaded");
            // The server's first recorded request is taken as this banner's auction, the first
            // load of the run; its imp array holds the request info gathered for the entries.
            print("the banner's auction carried " + server.getRequests().get(0).getJSONArray("imp"));
            // The first argument of the latest banner onAdLoaded is taken as the banner view; any
            // other type fails the cast.
            FrameLayout bannerView = (FrameLayout) last("banner onAdLoaded")[0];
            activity.setContentView(bannerView);
            // onShow is called before the click on the banner's first child; printOpened then
            // reports the activity the click started, or nothing.
            banner.onShow();
            bannerView.getChildAt(0).performClick();
            printOpened();
            banner.onDestroy();

            print("-- interstitial: its ad unit bids 5.0, over the VAST bid");
            // A fresh initialize gives this load its own params, from ad unit unit-2 with eCPM
            // 5.0.
            RequestParams interstitialParams = initialize(network, new JSONObject().put("url", server.getUrl()).put("id", "unit-2").put("ecpm", 5.0), bidding);
            UnifiedFullscreenAd<UnifiedInterstitialParams, UnifiedInterstitialCallback, RequestParams> interstitial = network.createInterstitial();
            UnifiedInterstitialCallback interstitialCallback = callback(UnifiedInterstitialCallback.class, "interstitial");
            interstitial.load(activity, params(UnifiedInterstitialParams.class), interstitialParams, interstitialCallback);
            await("interstitial onAdLoaded");
            // show() returns the activity the adapter asked the host to start, already created
            // through Robolectric.
            Activity mraidActivity = show(interstitial, interstitialCallback);
            ViewGroup content = mraidActivity.findViewById(android.R.id.content);
            // MraidActivity adds its progress bar first and the renderer's view after it, so the
            // last child of content is the ad to click.
            content.getChildAt(content.getChildCount() - 1).performClick();
            printOpened();
            // If the started activity is MraidActivity, back closes the ad only once its close
            // time has passed since it was shown; earlier presses do nothing.
            mraidActivity.onBackPressed();
            interstitial.onDestroy();

            print("-- video");
            UnifiedFullscreenAd<UnifiedVideoParams, UnifiedVideoCallback, RequestParams> video = network.createVideo();
            // Video and rewarded share playVideo, differing only in the factory, callback and
            // params types.
            playVideo(video, params, callback(UnifiedVideoCallback.class, "video"), params(UnifiedVideoParams.class), "video");

            print("-- rewarded video");
            UnifiedFullscreenAd<UnifiedRewardedParams, UnifiedRewardedCallback, RequestParams> rewarded = network.createRewarded();
            playVideo(rewarded, params, callback(UnifiedRewardedCallback.class, "rewarded"), params(UnifiedRewardedParams.class), "rewarded");

            print("-- native");
            UnifiedNative<RequestParams> nativeAd = network.createNativeAd();
            nativeAd.load(activity, params(UnifiedNativeParams.class), params, callback(UnifiedNativeCallback.class, "native"));
            await("native onAdLoaded");
            // The native ad object arrives as the first argument of native onAdLoaded.
            UnifiedNativeAd ad = (UnifiedNativeAd) last("native onAdLoaded")[0];
            print("native title=" + ad.getTitle() + ", description=" + ad.getDescription() + ", cta=" + ad.getCallToAction()
                    + ", rating=" + ad.getRating() + ", image=" + ad.getImageUrl() + ", icon=" + ad.getIconUrl()
                    + ", click url=" + ad.getClickUrl() + ", video tag=" + ad.getVastVideoTag());
            // The button is made the call-to-action view of a NativeAdView before the ad registers
            // for interaction with that view.
            NativeAdView adView = new NativeAdView(activity);
            Button cta = new Button(activity);
            cta.setText(ad.getCallToAction());
            adView.addView(cta);
            adView.setCallToActionView(cta);
            activity.setContentView(adView);
            // Register, impression, click and unregister run in that order, so the click happens
            // while the ad is registered.
            ad.onRegisterForInteraction(adView);
            ad.onAdImpression(adView);
            cta.performClick();
            ad.onUnregisterForInteraction();
            nativeAd.onDestroy();

            print("-- no fill: an ad unit without id");
            // This ad unit has url and eCPM but no id, and the run waits for the banner load to
            // fail.
            RequestParams noId = initialize(network, new JSONObject().put("url", server.getUrl()).put("ecpm", 1.0), bidding);
            network.createBanner().load(activity, params(UnifiedBannerParams.class), noId, callback(UnifiedBannerCallback.class, "no-fill banner"));
            await("no-fill banner onAdLoadFailed");

            // Gives trackers fired during the run time to reach the server before its hits are
            // printed.
            idle(Duration.ofMillis(500));
            print("-- tracker hits the ad server counted:");
            for (String hit : server.getHits()) {
                print(hit);
            }
        }
    }

    /**
     * Returns null unless the adapter calls onInitializationFinished before initialize returns;
     * the one-slot array lets the anonymous listener hand the value out. The same RestrictedData
     * and bidding list go into every call.
     */
    private RequestParams initialize(MeldeZoNetwork network, JSONObject adUnit, List<JSONObject> bidding) throws Exception {
        RequestParams[] result = new RequestParams[1];
        ((AdNetwork<RequestParams>) network).initialize(activity, new AdUnit(adUnit),
                new AdNetworkMediationParams(new RestrictedData(true, false, true, false, "CONSENT-1", "1YNN"), bidding),
                new NetworkInitializationListener<RequestParams>() {
                    @Override
                    public void onInitializationFinished(RequestParams requestParams) {
                        print("initialized with url " + requestParams.url);
                        result[0] = requestParams;
                    }

                    @Override
                    public void onInitializationFailed(LoadingError error) {
                        print("initialization failed: " + error);
                    }
                });
        return result[0];
    }

    /**
     * Loads, waits, shows, clicks the first child of the started activity's content view, reports
     * what the click opened, advances the main looper five seconds so delayed tasks posted to it
     * run, then presses back and destroys.
     */
    private <P extends UnifiedAdParams, C extends UnifiedFullscreenAdCallback> void playVideo(
            UnifiedFullscreenAd<P, C, RequestParams> ad, RequestParams params, C callback, P adParams, String name) throws Exception {
        ad.load(activity, adParams, params, callback);
        await(name + " onAdLoaded");
        Activity vastActivity = show(ad, callback);
        ((ViewGroup) vastActivity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        printOpened();
        idle(Duration.ofSeconds(5));
        vastActivity.onBackPressed();
        ad.onDestroy();
    }

    /**
     * Robolectric records startActivity instead of launching, so the recorded intent is read and
     * its class built through the full setup lifecycle; if show started nothing, intent is null
     * and this throws.
     */
    private <C extends UnifiedFullscreenAdCallback> Activity show(UnifiedFullscreenAd<?, C, RequestParams> ad, C callback) throws Exception {
        ad.show(activity, callback);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        print("host starts " + intent.getComponent().getClassName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /**
     * Reads the application's record of started activities; getNextStartedActivity takes the next
     * entry off it, so each call reports a new start or nothing.
     */
    private void printOpened() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        print("browser opens " + (intent == null ? "nothing" : intent.getDataString()));
    }

    @SuppressWarnings("unchecked")
    private <T> T callback(Class<T> type, String name) {
        // Every interface method is logged and returns null, which suits void callbacks; Object
        // methods such as toString go to the example itself so printing or hashing the proxy
        // works.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            String call = name + " " + method.getName();
            calls.add(call);
            // Methods without arguments arrive with null args, stored as an empty array so last()
            // always yields an array.
            lastArgs.add(args == null ? new Object[0] : args);
            print("[" + name + "] " + method.getName() + (args == null ? "()" : Arrays.toString(args)));
            return null;
        });
    }

    /**
     * lastIndexOf picks the latest of repeated calls; a call never made gives -1 and get throws.
     */
    private Object[] last(String call) {
        return lastArgs.get(calls.lastIndexOf(call));
    }

    @SuppressWarnings("unchecked")
    private static <T> T params(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "obtainPlacementId":
                    return "7";
                case "obtainSegmentId":
                    return "0";
                case "getMediaAssetType":
                    return UnifiedNativeParams.MediaAssetType.ALL;
                case "getNativeAdType":
                    return UnifiedNativeParams.NativeAdType.Auto;
                default:
                    return method.invoke(type, args);
            }
        });
    }

    /**
     * Polls for up to 10 seconds: each round runs tasks queued on the main looper, where the SDK
     * posts its callbacks, then sleeps 10 ms so the background request thread can progress; a
     * timeout throws naming the missing call.
     */
    private void await(String call) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!calls.contains(call)) {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("no " + call);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The real 200 ms sleep lets background work post to the main looper; idleFor then advances
     * its clock by the duration and runs every task due within it, such as a posted expiry.
     */
    private void idle(Duration duration) throws InterruptedException {
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static void print(String line) {
        System.out.println(line);
    }
}
