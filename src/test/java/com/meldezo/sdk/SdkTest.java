/*
 * Tests the SDK's full-screen ad lifecycle over HTTP. A 500 status, a malformed body and an
 * unknown display manager each end in a single InternalError load failure. A loaded ad expires
 * after its exp unless it was shown or destroyed first. A show before the answer arrives fails,
 * and destroy drops the answer that comes later. Each load sends the same single mraid entry and
 * records listener calls on its own Host.
 */
package com.meldezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.appodeal.ads.adapters.meldezo.Host;
import com.meldezo.server.AdServer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    private final Activity activity = Host.activity();
    private final List<JSONObject> mraid = Collections.singletonList(new JSONObject("{\"status\": \"mraid\", \"id\": \"m\", \"ecpm\": 1}"));

    /**
     * The constructor must declare throws Exception because the field initializer's JSONObject
     * constructor throws the checked JSONException.
     */
    public SdkTest() throws Exception {
    }

    private Host load(FullScreenAd ad, String url) {
        Host host = new Host();
        ad.loadAd(activity, url, mraid, 0, host.record(FullScreenAdListener.class));
        // Returns once any callback has been recorded, whether success or failure.
        Host.await(() -> !host.calls.isEmpty());
        return host;
    }

    @Test
    public void badStatusBadJsonAndUnknownDisplayManagerAreInternalErrors() throws Exception {
        // Port 0 asks for any free loopback port, and backlog 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Each row gives a path, a status and a body: a 500 status, a body that is not JSON, and a
        // valid answer naming an unknown display manager.
        String[][] answers = {{"/status", "500", "{}"}, {"/json", "200", "{ad"}, {"/unknown", "200", "{\"displaymanager\": \"other\"}"}};
        for (String[] answer : answers) {
            server.createContext(answer[0], exchange -> {
                byte[] body = answer[2].getBytes(StandardCharsets.UTF_8);
                // The exact body length is sent so the client reads a complete, fixed-length
                // response.
                exchange.sendResponseHeaders(Integer.parseInt(answer[1]), body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
        server.start();
        try {
            for (String[] answer : answers) {
                Host host = load(new InterstitialAd(), "http://127.0.0.1:" + server.getAddress().getPort() + answer[0]);
                // The path is the assertion message, so a failure names which answer broke;
                // exactly one failed-load call with InternalError is expected.
                assertEquals(answer[0], "[onFullScreenAdFailedToLoad] [InternalError]", host.calls + " " + Arrays.toString(host.args("onFullScreenAdFailedToLoad")));
            }
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void expiresUnlessShownOrDestroyed() throws Exception {
        // An exp of 1 lies well within the two seconds idled below, so an ad left alone must
        // expire.
        try (AdServer server = new AdServer("{\"mraid\": {\"creative\": \"<p>ad</p>\", \"exp\": 1}}")) {
            Host expired = load(new InterstitialAd(), server.getUrl());
            FullScreenAd shownAd = new InterstitialAd();
            Host shown = load(shownAd, server.getUrl());
            shownAd.show(activity);
            // Starting the activity completes the show, so this ad counts as shown before the
            // clock advances.
            Host.startNext();
            FullScreenAd destroyedAd = new InterstitialAd();
            Host destroyed = load(destroyedAd, server.getUrl());
            // Destroying before the clock advances must cancel the pending expiry.
            destroyedAd.destroy();

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(Arrays.asList("onFullScreenAdLoaded", "onFullScreenAdExpired"), expired.calls);
            // The shown ad asks for its placement id during show and is never reported expired.
            assertEquals(Arrays.asList("onFullScreenAdLoaded", "getPlacementId", "onFullScreenAdShown"), shown.calls);
            assertEquals(Arrays.asList("onFullScreenAdLoaded"), destroyed.calls);
        }
    }

    @Test
    public void showBeforeTheAdIsSetFailsAndDestroyDropsThePendingAnswer() throws Exception {
        try (AdServer server = AdServer.start()) {
            Host host = new Host();
            FullScreenAd ad = new RewardedVideoAd();
            ad.loadAd(activity, server.getUrl(), mraid, 0, host.record(FullScreenAdListener.class));
            // show runs before any answer can arrive, so the ad is not yet set.
            ad.show(activity);
            ad.destroy();
            // Waiting until the server has seen the request ensures an answer was actually sent.
            Host.await(() -> server.getRequests().size() == 1);
            // The sleep gives the answer time to come back; idling the main looper then runs any
            // callback it posted, so a late loaded call would show up.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            // Only the failed show is recorded; the answer that came after destroy produced no
            // callback.
            assertEquals(Arrays.asList("onFullScreenAdFailedToShow"), host.calls);
            assertEquals(AdError.InternalError, host.args("onFullScreenAdFailedToShow")[0]);
        }
    }
}
