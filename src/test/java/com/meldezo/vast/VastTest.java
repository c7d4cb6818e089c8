/*
 * Tests the VAST interstitial's failure paths and its click handling. A show issued right after
 * load fails with InternalError while the load is still in progress. A VAST whose inline ad has no
 * media file later fails to load with NoFill. A click on a VAST without a click-through still
 * invokes the handled callback.
 */
package com.meldezo.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.appodeal.ads.adapters.meldezo.Host;
import com.explorestack.iab.vast.VideoType;
import com.explorestack.iab.vast.activity.VastActivity;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VastTest {

    @Test
    public void showFailsWhileTheFileCheckFailsAndNoMediaFileIsNoFill() {
        Host host = new Host();
        Activity activity = Host.activity();
        // The inline ad has an empty Creatives element, so it holds no media file.
        VastInterstitial ad = new VastInterstitial("<VAST><Ad><InLine><Creatives/></InLine></Ad></VAST>", 0, false,
                VideoType.Rewarded, host.record(FullScreenAdListener.class));
        ad.load(activity);
        ad.show(activity);
        host.await("onFullScreenAdFailedToLoad");
        // The failed show is recorded first, synchronously, and the NoFill load failure arrives
        // later.
        assertEquals(Arrays.asList("onFullScreenAdFailedToShow", "onFullScreenAdFailedToLoad"), host.calls);
        assertEquals(AdError.InternalError, host.args("onFullScreenAdFailedToShow")[0]);
        assertEquals(AdError.NoFill, host.args("onFullScreenAdFailedToLoad")[0]);
    }

    @Test
    public void aClickWithoutClickThroughIsStillHandled() {
        Host host = new Host();
        VastInterstitial ad = new VastInterstitial("<VAST/>", 0, false, VideoType.NonRewarded,
                host.record(FullScreenAdListener.class));
        ad.load(Host.activity());
        // A one-element array lets the lambda below set the flag, since captured locals must be
        // effectively final.
        boolean[] handled = {false};
        // vastListener and vastRequest are reached directly because the test shares the package,
        // and the click is sent from a bare VastActivity.
        ad.vastListener.onVastClick(Robolectric.buildActivity(VastActivity.class).get(), ad.vastRequest,
                () -> handled[0] = true, null);
        assertTrue(handled[0]);
    }
}
