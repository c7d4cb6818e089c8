/*
 * Loads and shows each full-screen format through the host-facing network and follows the
 * callbacks from load to close. Every test starts from a network whose ad unit bids 1.0 against
 * one VAST bidding entry at 2.0, so the higher bid decides which renderer opens. loadAndShow
 * loads, shows, launches the activity that show requested as the system would, and waits for the
 * impression tracker before handing that activity back.
 */
package com.appodeal.ads.adapters.meldezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.appodeal.ads.unified.UnifiedAdParams;
import com.appodeal.ads.unified.UnifiedFullscreenAd;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.appodeal.ads.unified.UnifiedVideoParams;
import com.explorestack.iab.vast.activity.VastActivity;
import com.meldezo.mraid.MraidActivity;
import com.meldezo.server.AdServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullScreenTest {

    private final Host host = new Host();
    private final Activity activity = Host.activity();
    private AdServer server;
    private MeldeZoNetwork.RequestParams params;

    @Before
    public void start() throws Exception {
        server = AdServer.start();
        params = host.initialize(activity, new JSONObject().put("url", server.getUrl()).put("id", "unit").put("ecpm", 1.0),
                Collections.singletonList(new JSONObject().put("status", "vast").put("id", "v").put("ecpm", 2.0)));
    }

    @After
    public void stop() {
        // Closed after each test because start opens a new server each time.
        server.close();
    }

    /** Loads, shows and returns the activity the ad asked for. */
    private <P extends UnifiedAdParams, C extends UnifiedFullscreenAdCallback> Activity loadAndShow(
            UnifiedFullscreenAd<P, C, MeldeZoNetwork.RequestParams> ad, Class<P> paramsType, Class<C> callbackType) throws Exception {
        C callback = host.record(callbackType);
        ad.load(activity, Host.params(paramsType), params, callback);
        // Show is valid only after the loaded callback, as showBeforeLoadFails checks.
        host.await("onAdLoaded");
        ad.show(activity, callback);
        // Show only requests the activity and Robolectric does not start it, so the test builds it
        // from the pending intent.
        Activity shown = Host.startNext();
        Host.await(() -> server.getHits().contains("/track/impression?placement_id=7"));
        return shown;
    }

    @Test
    public void interstitialShowsMraidAndCloses() throws Exception {
        // Interstitials carry only the MRAID default, but the VAST bid is higher: an ad unit bidding more wins.
        params.adUnit.put("ecpm", 5.0);
        UnifiedFullscreenAd<UnifiedInterstitialParams, UnifiedInterstitialCallback, MeldeZoNetwork.RequestParams> ad =
                new MeldeZoNetwork.builder().build().createInterstitial();
        Activity shown = loadAndShow(ad, UnifiedInterstitialParams.class, UnifiedInterstitialCallback.class);
        // With the ad unit at 5.0 the MRAID ad beats the VAST bid of 2.0, and the info reports the
        // ad unit's id.
        assertTrue(shown instanceof MraidActivity);
        assertEquals("unit", ((Bundle) host.args("onAdInfoRequested")[0]).getString("id"));
        ViewGroup content = shown.findViewById(android.R.id.content);
        // Child 1 of the content view is the one whose click opens the landing page.
        content.getChildAt(1).performClick();
        assertEquals("https://meldezo.example/landing", Host.nextStarted().getDataString());
        // Back closes the ad: the list must end with onAdClosed and the activity must be
        // finishing.
        shown.onBackPressed();
        assertEquals(Arrays.asList("onAdInfoRequested", "onAdLoaded", "onAdShown", "onAdClicked", "onAdClosed"), host.calls);
        assertTrue(shown.isFinishing());
    }

    @Test
    public void videoPlaysVastAndFinishesBeforeClosing() throws Exception {
        UnifiedFullscreenAd<UnifiedVideoParams, UnifiedVideoCallback, MeldeZoNetwork.RequestParams> ad =
                new MeldeZoNetwork.builder().build().createVideo();
        Activity shown = loadAndShow(ad, UnifiedVideoParams.class, UnifiedVideoCallback.class);
        // The ad unit's 1.0 loses to the VAST entry's 2.0, so the VAST activity opens and the info
        // names entry v.
        assertTrue(shown instanceof VastActivity);
        assertEquals("v", ((Bundle) host.args("onAdInfoRequested")[0]).getString("id"));
        ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals("https://meldezo.example/trailer", Host.nextStarted().getDataString());
        // Idling five seconds of main-looper time lets playback reach its end, which must report
        // onAdFinished before back closes the ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        shown.onBackPressed();
        assertEquals(Arrays.asList("onAdInfoRequested", "onAdLoaded", "onAdShown", "onAdClicked", "onAdFinished", "onAdClosed"),
                host.calls);
    }

    @Test
    public void rewardedClosedEarlyIsNotFinished() throws Exception {
        UnifiedFullscreenAd<UnifiedRewardedParams, UnifiedRewardedCallback, MeldeZoNetwork.RequestParams> ad =
                new MeldeZoNetwork.builder().build().createRewarded();
        Activity shown = loadAndShow(ad, UnifiedRewardedParams.class, UnifiedRewardedCallback.class);
        assertTrue(shown instanceof VastActivity);
        // Rewarded requests are tagged rewarded_video in the auction body.
        assertEquals("rewarded_video", server.getRequests().get(0).getString("ad_type"));
        // Closing straight after the impression records no onAdFinished, so an early close yields
        // no finish.
        shown.onBackPressed();
        assertEquals(Arrays.asList("onAdInfoRequested", "onAdLoaded", "onAdShown", "onAdClosed"), host.calls);
    }

    @Test
    public void showBeforeLoadFails() {
        UnifiedFullscreenAd<UnifiedInterstitialParams, UnifiedInterstitialCallback, MeldeZoNetwork.RequestParams> ad =
                new MeldeZoNetwork.builder().build().createInterstitial();
        // Showing with no load must record a single onAdShowFailed and nothing else.
        ad.show(activity, host.record(UnifiedInterstitialCallback.class));
        assertEquals(Arrays.asList("onAdShowFailed"), host.calls);
    }
}
