/*
 * Tests the MRAID interstitial's two load paths. With close_time, loading is reported at once and
 * the creative loads only at show, behind a progress bar, and back presses are ignored until
 * close_time passes. Without it, the creative loads before the loaded callback, and a destroyed
 * interstitial fails to show. It also checks that destroy reaches the shown WebView and how a
 * banner fills its container. JUnit builds a new instance for each test, so every test gets a
 * fresh Host, activity and ad.
 */
package com.meldezo.mraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.appodeal.ads.adapters.meldezo.Host;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.BannerListener;
import com.meldezo.sdk.BannerView;
import com.meldezo.sdk.FullScreenAd;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.InterstitialAd;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MraidTest {

    private final Host host = new Host();
    private final Activity activity = Host.activity();
    private final FullScreenAd ad = new InterstitialAd();

    private void load(String adInfo) throws Exception {
        // Parses the given JSON text as the ad info and records every listener call on the test's
        // Host.
        new Mraid().loadInterstitial(activity, new JSONObject(adInfo), ad, host.record(FullScreenAdListener.class));
    }

    @Test
    public void closeTimePathLoadsAtShowBehindTheProgressBarAndClosesOnlyAfterCloseTime() throws Exception {
        // A close_time of 3 matches the three seconds the looper is advanced below.
        load("{\"creative\": \"<p>ad</p>\", \"close_time\": 3}");
        // On this path loaded is reported synchronously, before any creative loads.
        assertEquals(Arrays.asList("onFullScreenAdLoaded"), host.calls);
        // The inner interstitial is still null because the creative is not loaded until show.
        assertNull(((MraidInterstitial) host.args("onFullScreenAdLoaded")[0]).getMraidInterstitial());

        ad.show(activity);
        // onCreate alone: the controller's lifecycle steps would idle the looper and load at once.
        MraidActivity shown = Robolectric.buildActivity(MraidActivity.class, Host.nextStarted()).get();
        shown.onCreate(null);
        // The progress bar is child 0 of the content view, placed there before the WebView.
        View progressBar = ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        host.await("onFullScreenAdShown");
        // Once the creative has loaded and the ad is shown, the bar is hidden.
        assertEquals(View.GONE, progressBar.getVisibility());

        shown.onBackPressed();
        // Loaded appears twice, once at load and once when the creative loads at show, and the
        // early back press adds no closed call.
        assertEquals(Arrays.asList("onFullScreenAdLoaded", "onFullScreenAdLoaded", "onFullScreenAdShown"), host.calls);
        // Advancing the main looper three seconds lets close_time pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shown.onBackPressed();
        // Index 3 is the fourth call, which follows the three listed above.
        assertEquals("onFullScreenAdClosed", host.calls.get(3));
        assertTrue(shown.isFinishing());
    }

    @Test
    public void preparePathLoadsFirstAndShowFailsOnceDestroyed() throws Exception {
        load("{\"creative\": \"<p>ad</p>\"}");
        // Without close_time the creative loads first, so nothing is recorded right after the
        // call.
        assertTrue(host.calls.isEmpty());
        host.await("onFullScreenAdLoaded");
        MraidInterstitial mraidInterstitial = (MraidInterstitial) host.args("onFullScreenAdLoaded")[0];
        // On this path the inner interstitial exists by the time loaded is reported.
        assertNotNull(mraidInterstitial.getMraidInterstitial());

        mraidInterstitial.destroy();
        ad.show(activity);
        // The shown activity is started even though the ad was destroyed, and it must then finish
        // itself.
        Activity shown = Host.startNext();
        assertEquals(Arrays.asList("onFullScreenAdLoaded", "onFullScreenAdFailedToShow"), host.calls);
        // A destroyed interstitial fails to show with InternalError rather than showing a blank
        // activity.
        assertEquals(AdError.InternalError, host.args("onFullScreenAdFailedToShow")[0]);
        assertTrue(shown.isFinishing());
    }

    @Test
    public void destroyingAShownAdDestroysItsWebView() throws Exception {
        load("{\"creative\": \"<p>ad</p>\"}");
        host.await("onFullScreenAdLoaded");
        ad.show(activity);
        // The WebView is child 1, after the progress bar at child 0.
        WebView webView = (WebView) ((ViewGroup) Host.startNext().findViewById(android.R.id.content)).getChildAt(1);
        ad.destroy();
        // Destroying through the FullScreenAd must reach the WebView held by the shown activity.
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void bannerFillsItsContainerOnceThenFails() {
        BannerView bannerView = new BannerView(activity);
        // The banner is built from raw HTML at 320x50 dp and reports to a recorded BannerListener.
        MraidBanner banner = new MraidBanner(bannerView, "<p>ad</p>", 320, 50, host.record(BannerListener.class));
        banner.prepare(activity);
        host.await("onBannerLoaded");
        banner.fillContainer();
        // After fillContainer the listener has recorded a failure following the load, with
        // InternalError as its reason.
        assertEquals(Arrays.asList("onBannerLoaded", "onBannerFailedToLoad"), host.calls);
        assertEquals(AdError.InternalError, host.args("onBannerFailedToLoad")[0]);
        // The container holds exactly one child after the fill.
        assertEquals(1, bannerView.getChildCount());
    }
}
