/*
 * Runs one native ad end to end against a local AdServer. It initializes with a real url, loads
 * through the adapter's native format and checks the settings sent in the request and the fields
 * of the loaded ad. It then registers a view, fires an impression and a click, and checks both the
 * tracker hits and the calls on the host callback. Finally it unregisters and destroys the ad.
 */
package com.appodeal.ads.adapters.meldezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.Button;

import com.appodeal.ads.NativeAdView;
import com.appodeal.ads.unified.UnifiedNative;
import com.appodeal.ads.unified.UnifiedNativeAd;
import com.appodeal.ads.unified.UnifiedNativeCallback;
import com.appodeal.ads.unified.UnifiedNativeParams;
import com.meldezo.server.AdServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeTest {

    @Test
    public void loadsFieldsAndTracksImpressionAndClick() throws Exception {
        Host host = new Host();
        Activity activity = Host.activity();
        // try-with-resources closes the server even when an assertion fails midway.
        try (AdServer server = AdServer.start()) {
            MeldeZoNetwork.RequestParams params = host.initialize(activity,
                    new JSONObject().put("url", server.getUrl()).put("id", "unit").put("ecpm", 1.0), new ArrayList<>());
            UnifiedNative<MeldeZoNetwork.RequestParams> nativeAd = new MeldeZoNetwork.builder().build().createNativeAd();
            nativeAd.load(activity, Host.params(UnifiedNativeParams.class), params, host.record(UnifiedNativeCallback.class));
            // Loading is asynchronous; await blocks until the recorded callback includes
            // onAdLoaded.
            host.await("onAdLoaded");
            JSONObject settings = server.getRequests().get(0).getJSONObject("settings");
            // The first request must ask for an IMAGE media asset type and a Video native ad type,
            // joined by a space for one comparison.
            assertEquals("IMAGE Video", settings.getString("media_asset_type") + " " + settings.getString("native_ad_type"));
            // The loaded ad is the first argument passed to onAdLoaded.
            UnifiedNativeAd ad = (UnifiedNativeAd) host.args("onAdLoaded")[0];
            // Rating comes back as the float 4.5f, and the VAST tag is passed through as the raw
            // XML text.
            assertEquals(Arrays.asList("MeldeZo Puzzle", "Match three tiles to win.", "Install", 4.5f,
                            "https://meldezo.example/image.png", "https://meldezo.example/icon.png",
                            "https://meldezo.example/install", "<VAST version=\"2.0\"></VAST>"),
                    Arrays.asList(ad.getTitle(), ad.getDescription(), ad.getCallToAction(), ad.getRating(),
                            ad.getImageUrl(), ad.getIconUrl(), ad.getClickUrl(), ad.getVastVideoTag()));

            NativeAdView view = new NativeAdView(activity);
            Button cta = new Button(activity);
            view.setCallToActionView(cta);
            // Registering must come first: it attaches the click handling to the view's clickable
            // views, here only the call-to-action button.
            ad.onRegisterForInteraction(view);
            ad.onAdImpression(view);
            cta.performClick();
            // Tracker requests finish on other threads in any order, so the test waits for all
            // four and then sorts them.
            Host.await(() -> server.getHits().size() == 4);
            // Each event fires two trackers, an adapter-level one and a nast-level one, and only
            // the impression tracker carries a placement_id query.
            assertEquals(Arrays.asList("/track/click", "/track/impression?placement_id=7", "/track/nast-click", "/track/nast-impression"),
                    server.getHits().stream().sorted().toList());
            // Impressions produce no host callback; only the info request, the load and the click
            // are reported.
            assertEquals(Arrays.asList("onAdInfoRequested", "onAdLoaded", "onAdClicked"), host.calls);

            ad.onUnregisterForInteraction();
            // View.performClick returns false when no click listener is set, which proves
            // unregistering removed the handler.
            assertFalse(cta.performClick());
            nativeAd.onDestroy();
        }
    }
}
