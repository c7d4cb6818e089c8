/*
 * Wraps a single VAST request as a full-screen ad object. load must run before show: it builds a
 * pre-caching request and the one listener that is shared by loading and display. show then plays
 * the creative with the stored video type or reports a show failure.
 */
package com.meldezo.vast;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.FullScreenAdObject;
import com.explorestack.iab.vast.VastRequest;
import com.explorestack.iab.vast.VideoType;

public class VastInterstitial extends FullScreenAdObject {

    private String creative;
    private int closeTime;
    private boolean autoClose;
    private VideoType type;
    private FullScreenAdListener listener;
    @VisibleForTesting
    VastRequest vastRequest;
    @VisibleForTesting
    VastInterstitialListener vastListener;

    VastInterstitial(String creative, int closeTime, boolean autoClose,
                     VideoType videoType, @NonNull FullScreenAdListener listener) {
        this.creative = creative;
        this.closeTime = closeTime;
        this.autoClose = autoClose;
        this.type = videoType;
        this.listener = listener;
    }

    void load(@NonNull Activity activity) {
        // Pre-caching is turned on, and the close time and auto-close flag come from the ad
        // payload.
        vastRequest = VastRequest.newBuilder()
                .setPreCache(true)
                .setCloseTime(closeTime)
                .setAutoClose(autoClose)
                .build();
        // The same listener instance is passed later to display, so the load callbacks and
        // playback callbacks report to one FullScreenAdListener.
        vastListener = new VastInterstitialListener(this, listener);
        vastRequest.loadVideoWithData(activity, creative, vastListener);
    }

    @Override
    public void show(@NonNull Activity activity) {
        // When checkFile returns false, nothing is displayed and the listener receives
        // InternalError instead.
        if (vastRequest.checkFile()) {
            vastRequest.display(activity, type, vastListener);
        } else {
            listener.onFullScreenAdFailedToShow(AdError.InternalError);
        }
    }

    @Override
    public void destroy() {
        // This only drops the reference to the request, so a later show cannot reuse it.
        if (vastRequest != null) {
            vastRequest = null;
        }
    }
}
