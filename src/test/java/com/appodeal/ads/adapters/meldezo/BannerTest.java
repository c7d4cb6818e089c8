/*
 * Drives a banner through the host-facing network against a local ad server and checks callbacks,
 * tracker hits and request bodies. Each test goes through load, which initializes the network with
 * an ad unit pointing at the server and waits on the main looper for a load or a failure. Host
 * records calls in order, so the assertions compare exact call lists.
 */
package com.appodeal.ads.adapters.meldezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.meldezo.server.AdServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    private final Host host = new Host();
    private final Activity activity = Host.activity();
    private AdServer server;

    @After
    public void stop() {
        server.close();
    }

    private UnifiedBanner<MeldeZoNetwork.RequestParams> load(AdServer adServer, List<JSONObject> bidding) throws Exception {
        server = adServer;
        // Cleared before initialize so the recorded list starts with this load, including any
        // initialization failure.
        host.calls.clear();
        MeldeZoNetwork.RequestParams params = host.initialize(activity,
                new JSONObject().put("url", server.getUrl()).put("id", "unit").put("ecpm", 1.0), bidding);
        UnifiedBanner<MeldeZoNetwork.RequestParams> banner = new MeldeZoNetwork.builder().build().createBanner();
        banner.load(activity, Host.params(UnifiedBannerParams.class), params, host.record(UnifiedBannerCallback.class));
        // Waits for either outcome, so a failing load ends the wait instead of timing out.
        Host.await(() -> host.calls.contains("onAdLoaded") || host.calls.contains("onAdLoadFailed"));
        return banner;
    }

    private void awaitHit(String hit) {
        Host.await(() -> server.getHits().contains(hit));
    }

    @Test
    public void loadsShowsTracksClickAndDestroys() throws Exception {
        UnifiedBanner<MeldeZoNetwork.RequestParams> banner = load(AdServer.start(), new ArrayList<>());
        // The default server answer fills the banner: info is requested before the loaded call,
        // and nothing else is recorded.
        assertEquals(Arrays.asList("onAdInfoRequested", "onAdLoaded"), host.calls);
        Bundle info = (Bundle) host.args("onAdInfoRequested")[0];
        assertEquals("meldezo-exchange", info.getString("demand_source"));
        assertEquals(1.0, info.getDouble("ecpm"), 0);
        assertEquals("unit", info.getString("id"));
        ViewGroup view = (ViewGroup) host.args("onAdLoaded")[0];
        assertEquals(Arrays.asList(view, -1, 50), Arrays.asList(host.args("onAdLoaded")));
        assertTrue(shadowOf((android.webkit.WebView) view.getChildAt(0)).getLastLoadDataWithBaseURL().data.contains("landing"));

        banner.onShow();
        // Placement 7 in the tracker url is Host.params' answer to obtainPlacementId.
        awaitHit("/track/impression?placement_id=7");
        view.getChildAt(0).performClick();
        assertEquals("https://meldezo.example/landing", Host.nextStarted().getDataString());
        // Index 2 puts the click right after the info-requested and loaded calls.
        assertEquals("onAdClicked", host.calls.get(2));
        awaitHit("/track/click");
        banner.onDestroy();
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void noFillTimeoutAndExpiry() throws Exception {
        // An empty JSON answer is reported as NoFill, both to printError and to the load failure.
        load(new AdServer("{}"), new ArrayList<>());
        assertEquals(Arrays.asList("printError", "onAdLoadFailed"), host.calls);
        assertEquals("NoFill", host.args("printError")[0]);
        assertEquals(LoadingError.NoFill, host.args("onAdLoadFailed")[0]);
        server.close();

        UnifiedBanner<MeldeZoNetwork.RequestParams> banner = load(new AdServer(
                "{\"mraid\": {\"creative\": \"<a href='x'>x</a>\", \"exp\": 60}}"), new ArrayList<>());
        // Reporting a timeout must reach the server's error tracker without expiring the loaded
        // ad; expiry comes only once the main looper has idled the 60 seconds named by exp.
        banner.onError(LoadingError.TimeoutError);
        awaitHit("/track/error?code=1005");
        assertFalse(host.calls.contains("onAdExpired"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(host.calls.contains("onAdExpired"));
    }

    @Test
    public void serverToServerEntryAndPrivacyGoWithTheRequest() throws Exception {
        // The status names no display manager, so MeldeZo routes this entry to the
        // server-to-server adapter.
        JSONObject dsp = new JSONObject("{\"status\": \"dsp\", \"id\": \"d\", \"ecpm\": 9, \"parallel_bidding_ext\": {\"seat\": 4}}");
        load(AdServer.start(), Arrays.asList(dsp));
        JSONObject request = server.getRequests().get(0);
        assertEquals("banner", request.getString("ad_type"));
        assertEquals(3, request.getLong("segment_id"));
        // Segment 3 comes from Host.params. The bidding entry becomes the first imp, with its
        // status as display manager, the SDK version, its id and ecpm grouped, and
        // parallel_bidding_ext passed as ext; comparing strings relies on JSON keys keeping
        // insertion order.
        assertEquals("{\"displaymanager\":\"dsp\",\"displaymanager_ver\":\"1.0\",\"appodeal\":{\"id\":\"d\",\"ecpm\":9},"
                + "\"ext\":{\"seat\":4}}", request.getJSONArray("imp").get(0).toString());
        assertEquals("mraid", request.getJSONArray("imp").getJSONObject(1).getString("displaymanager"));
        // Built from Host.PRIVACY, so changing that constant changes this expected body.
        assertEquals("{\"gdpr_scope\":true,\"ccpa_scope\":false,\"consent\":false,\"gdpr_protected\":true,"
                + "\"ccpa_protected\":false,\"protected\":true,\"age_restricted\":true,"
                + "\"iab_consent_string\":\"CONSENT\",\"us_privacy_string\":\"1YNN\"}", request.getJSONObject("privacy").toString());
    }

    @Test
    public void loggingSwitchesTheSdkAndRendererLogs() throws Exception {
        MeldeZoNetwork network = new MeldeZoNetwork.builder().build();
        // Set on a different instance from the one load builds, so the test depends on the flag
        // outliving the instance.
        network.setLogging(false);
        load(AdServer.start(), new ArrayList<>());
        assertTrue(ShadowLog.getLogsForTag("MeldeZo").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("MRAIDLog").isEmpty());
        server.close();
        network.setLogging(true);
        load(AdServer.start(), new ArrayList<>());
        // Switched back off before the asserts so logging does not stay on for the tests that
        // follow.
        network.setLogging(false);
        assertFalse(ShadowLog.getLogsForTag("MeldeZo").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("MRAIDLog").isEmpty());
    }
}
