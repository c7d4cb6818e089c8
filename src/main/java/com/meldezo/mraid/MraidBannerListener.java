/*
 * Routes the MRAID view callbacks for one banner to the host BannerListener. A finished load hands
 * control back to MraidBanner.fillContainer, and no-fill reports NoFill. A browser request reports
 * a click, then opens the URL while a spinner covers the banner. Expand, close and the other
 * native features are ignored, and resize requests are declined.
 */
package com.meldezo.mraid;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.BannerListener;
import com.explorestack.iab.mraid.MRAIDNativeFeatureListener;
import com.explorestack.iab.mraid.MRAIDView;
import com.explorestack.iab.mraid.MRAIDViewListener;
import com.explorestack.iab.utils.Utils;

public class MraidBannerListener implements MRAIDViewListener, MRAIDNativeFeatureListener {

    private MraidBanner mraidBanner;
    private BannerListener listener;

    MraidBannerListener(@NonNull MraidBanner mraidBanner,
                        @NonNull BannerListener listener) {
        this.mraidBanner = mraidBanner;
        this.listener = listener;
    }

    @Override
    public void mraidViewLoaded(MRAIDView mraidView) {
        mraidBanner.fillContainer();
    }

    @Override
    public void mraidViewExpand(MRAIDView mraidView) {

    }

    @Override
    public void mraidViewClose(MRAIDView mraidView) {

    }

    /**
     * Returns false for every request, whatever the size and offset.
     */
    @Override
    public boolean mraidViewResize(MRAIDView mraidView, int width, int height, int offsetX, int offsetY) {
        return false;
    }

    @Override
    public void mraidViewNoFill(MRAIDView mraidView) {
        listener.onBannerFailedToLoad(AdError.NoFill);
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

    /**
     * The click is reported before any checks, so even a null URL or a destroyed banner counts as
     * a click.
     */
    @Override
    public void mraidNativeFeatureOpenBrowser(String url, WebView webView) {
        listener.onBannerClicked();
        // getMraidView is null once the banner's destroy runnable has run, so no spinner or
        // browser is opened after teardown.
        if (url != null && mraidBanner.getMraidView() != null) {
            Utils.addBannerSpinnerView(mraidBanner.getMraidView());
            Utils.openBrowser(mraidBanner.getMraidView().getContext(), url, new Runnable() {
                @Override
                public void run() {
                    // Reads the view when the browser callback fires rather than capturing it, so
                    // it sees any teardown that happened in between.
                    Utils.hideBannerSpinnerView(mraidBanner.getMraidView());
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
