/*
 * Wraps one MRAID web view for a banner slot. prepare registers a teardown runnable on the
 * BannerView, then builds a preloading view with a MraidBannerListener and starts the load. When
 * the view finishes loading, that listener calls fillContainer, which shows the view, adds it to
 * the banner and reports success. The teardown runnable destroys the view and drops both
 * references.
 */
package com.meldezo.mraid;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.BannerListener;
import com.meldezo.sdk.BannerView;
import com.explorestack.iab.mraid.MRAIDView;

class MraidBanner {

    private BannerView bannerView;

    private String creative;
    private int width;
    private int height;

    private BannerListener listener;

    @VisibleForTesting
    MRAIDView mraidView;

    MraidBanner(@NonNull BannerView bannerView, String creative, int width, int height, BannerListener listener) {
        this.bannerView = bannerView;
        this.creative = creative;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    /**
     * Must run before fillContainer; otherwise mraidView is null and fillContainer reports
     * InternalError.
     */
    void prepare(Activity activity) {
        bannerView.setDestroyRunnable(destroyRunnable);

        MraidBannerListener mraidBannerListener = new MraidBannerListener(this, listener);

        mraidView = new MRAIDView.builder(activity, creative, width, height)
                .setListener(mraidBannerListener)
                .setNativeFeatureListener(mraidBannerListener)
                .setPreload(true).build();
        mraidView.load();
    }

    void fillContainer() {
        // Adds the view only once. A view that already has a parent, or was cleared by
        // destroyRunnable, is reported as InternalError rather than added again.
        if (mraidView != null && mraidView.getParent() == null) {
            mraidView.show();
            bannerView.addView(mraidView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onBannerLoaded(bannerView);
        } else { 
            listener.onBannerFailedToLoad(AdError.InternalError);
        }
    }

    MRAIDView getMraidView() {
        return mraidView;
    }

    /**
     * After this runs, getMraidView returns null, so a late load callback reaches the failure
     * branch of fillContainer.
     */
    private Runnable destroyRunnable = new Runnable() {
        @Override
        public void run() {
            if (mraidView != null) {
                mraidView.destroy();
                mraidView = null;
            }
            bannerView = null;
        }
    };
}
