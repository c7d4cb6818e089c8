/*
 * Represents one full-screen MRAID ad. It holds the creative, size, close time, listener and
 * reward type, and owns the library interstitial that prepare builds. MraidInterstitialListener
 * reports the load back through the same FullScreenAdListener, then runs an optional follow-up
 * runnable. show hands this object to MraidActivity, whose instance is stored through
 * setShowingActivity. The listener reads that reference to finish the activity or toggle its
 * progress bar, and clears it on hide.
 */
package com.meldezo.mraid;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.FullScreenAdObject;
import com.explorestack.iab.mraid.MRAIDInterstitial;
import com.explorestack.iab.vast.VideoType;

public class MraidInterstitial extends FullScreenAdObject {

    private String creative;

    private int width;
    private int height;

    private long closeTime;

    private FullScreenAdListener listener;

    private MRAIDInterstitial mraidInterstitial;

    private MraidActivity showingActivity;

    private VideoType type;

    MraidInterstitial(String creative, int width, int height, long closeTime, FullScreenAdListener listener, VideoType type) {
        this.creative = creative;
        this.width = width;
        this.height = height;
        this.closeTime = closeTime;
        this.listener = listener;
        this.type = type;
    }

    void prepare(@NonNull Activity activity) {
        prepare(activity, null);
    }

    /**
     * Every call builds a new listener and interstitial and replaces the stored reference.
     * afterLoadedRunnable runs after the host hears onFullScreenAdLoaded, and null means nothing
     * extra runs.
     */
    void prepare(@NonNull Activity activity, Runnable afterLoadedRunnable) {
        MraidInterstitialListener mraidInterstitialListener = new MraidInterstitialListener(this, listener, afterLoadedRunnable);

        mraidInterstitial = MRAIDInterstitial.newBuilder(activity, creative, width, height)
                .setListener(mraidInterstitialListener)
                .setNativeFeatureListener(mraidInterstitialListener)
                .setPreload(true).build();
        mraidInterstitial.load();
    }

    @Override
    public void show(@NonNull Activity activity) {
        MraidActivity.show(activity, this, type);
    }

    @Override
    public void destroy() {
        // Destroys the web view, then drops the reference, so getMraidInterstitial returns null
        // afterwards.
        if (mraidInterstitial != null) {
            mraidInterstitial.destroy();
            mraidInterstitial = null;
        }
    }

    /**
     * Zero means prepare already ran when the ad loaded. A positive value means the ad was
     * reported loaded without preparing.
     */
    long getCloseTime() {
        return closeTime;
    }

    FullScreenAdListener getListener() {
        return listener;
    }

    MRAIDInterstitial getMraidInterstitial() {
        return mraidInterstitial;
    }

    /**
     * Null whenever no MraidActivity is registered, including after the listener handles a hide.
     */
    MraidActivity getShowingActivity() {
        return showingActivity;
    }

    void setShowingActivity(MraidActivity showingActivity) {
        this.showingActivity = showingActivity;
    }
}
