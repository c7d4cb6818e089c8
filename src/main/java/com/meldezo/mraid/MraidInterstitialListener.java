/*
 * Translates the MRAID library's interstitial callbacks into FullScreenAdListener events for one
 * MraidInterstitial. A finished load reports loaded, then runs the optional follow-up runnable.
 * Show, hide and no-fill map to shown, closed and failed. A hide also finishes the showing
 * activity without a transition and clears its reference. A browser request reports a click and
 * opens the URL while the showing activity displays a progress bar.
 */
package com.meldezo.mraid;

import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;
import com.explorestack.iab.mraid.MRAIDInterstitial;
import com.explorestack.iab.mraid.MRAIDInterstitialListener;
import com.explorestack.iab.mraid.MRAIDNativeFeatureListener;
import com.explorestack.iab.utils.Utils;

public class MraidInterstitialListener implements MRAIDInterstitialListener, MRAIDNativeFeatureListener {

    private MraidInterstitial mraidInterstitialAd;
    private FullScreenAdListener fullScreenAdListener;
    private Runnable afterLoadedRunnable;

    MraidInterstitialListener(@NonNull MraidInterstitial mraidInterstitialAd,
                              @NonNull FullScreenAdListener fullScreenAdListener,
                              Runnable afterLoadedRunnable) {
        this.mraidInterstitialAd = mraidInterstitialAd;
        this.fullScreenAdListener = fullScreenAdListener;
        this.afterLoadedRunnable = afterLoadedRunnable;
    }

    @Override
    public void mraidInterstitialLoaded(MRAIDInterstitial mraidInterstitial) {
        // The host is notified before the runnable, so the runnable sees the ad already reported
        // loaded. The runnable is null when prepare(Activity) was used.
        fullScreenAdListener.onFullScreenAdLoaded(mraidInterstitialAd);
        if (afterLoadedRunnable != null) {
            afterLoadedRunnable.run();
        }
    }

    @Override
    public void mraidInterstitialShow(MRAIDInterstitial mraidInterstitial) {
        fullScreenAdListener.onFullScreenAdShown();
    }

    @Override
    public void mraidInterstitialHide(MRAIDInterstitial mraidInterstitial) {
        fullScreenAdListener.onFullScreenAdClosed(true);
        // A hide with no registered activity only reports the close.
        if (mraidInterstitialAd.getShowingActivity() != null) {
            mraidInterstitialAd.getShowingActivity().finish();
            // Passing 0, 0 right after finish suppresses the activity's exit animation.
            mraidInterstitialAd.getShowingActivity().overridePendingTransition(0, 0);
            // Clearing the reference makes later browser callbacks skip the progress bar.
            mraidInterstitialAd.setShowingActivity(null);
        }
    }

    @Override
    public void mraidInterstitialNoFill(MRAIDInterstitial mraidInterstitial) {
        fullScreenAdListener.onFullScreenAdFailedToLoad(AdError.NoFill);
    }

    @Override
    public void mraidNativeFeatureCallTel(String url) {
    }

    @Override
    public void mraidNativeFeatureCreateCalendarEvent(String eventJSON) {
    }

    @Override
    public void mraidNativeFeaturePlayVideo(String url) {
    }

    @Override
    public void mraidNativeFeatureOpenBrowser(final String url, WebView webView) {
        fullScreenAdListener.onFullScreenAdClicked();

        // Captured once. When the ad is not currently showing, only the click is reported.
        final MraidActivity mraidActivity = mraidInterstitialAd.getShowingActivity();

        // TextUtils.isEmpty rejects both null and "", so an empty URL opens nothing, whereas the
        // banner listener checks only for null.
        if (!TextUtils.isEmpty(url) && mraidActivity != null) {
            mraidActivity.showProgressBar();
            Utils.openBrowser(mraidActivity.getApplicationContext(), url, new Runnable() {
                @Override
                public void run() {
                    // Reads the activity again when the browser callback fires, so nothing is
                    // hidden if the ad was closed in the meantime.
                    if (mraidInterstitialAd.getShowingActivity() != null)
                        mraidInterstitialAd.getShowingActivity().hideProgressBar();
                }
            });
        }
    }

    @Override
    public void mraidNativeFeatureStorePicture(String url) {
    }

    @Override
    public void mraidNativeFeatureSendSms(String url) {
    }
}
