/*
 * Banner container that owns one Auction: loadAd sends the banner request, and the winning adapter
 * renders into this view. The adapter gets a wrapped listener that starts the expiry on load and
 * fires the click tracker on click before passing each event on. The host fires impression and
 * error trackers through this view, and destroy cancels the auction and runs the teardown the
 * adapter registered. Ad id, eCPM and demand source come from the won answer.
 */
package com.meldezo.sdk;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Banner container: runs the auction and lets the winning adapter render into it.
 */
public class BannerView extends FrameLayout {

    private final Auction auction = new Auction();
    private int bannerHeight;
    @Nullable
    private Runnable destroyRunnable;

    public BannerView(@NonNull Context context) {
        super(context);
    }

    /**
     * The view's context must be the Activity that the adapters render in.
     */
    public void loadAd(@NonNull String url,
                       @NonNull List<JSONObject> adUnits,
                       long segmentId,
                       @NonNull final BannerListener listener) {
        // getContext() must be an Activity, or this cast throws before any request is made.
        final Activity activity = (Activity) getContext();
        // The adapter gets this wrapper, not the caller's listener; the auction's own failure goes
        // straight to the caller.
        final BannerListener forward = new BannerListener() {
            @Override
            public void onBannerLoaded(BannerView bannerView) {
                // Expiry is started from the won answer's exp before the caller's onBannerLoaded
                // runs.
                auction.startExpiry(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBannerExpired();
                    }
                });
                listener.onBannerLoaded(bannerView);
            }

            @Override
            public void onBannerFailedToLoad(@NonNull AdError error) {
                listener.onBannerFailedToLoad(error);
            }

            @Override
            public void onBannerClicked() {
                auction.trackClick();
                listener.onBannerClicked();
            }

            @Override
            public void onBannerExpired() {
                listener.onBannerExpired();
            }
        };
        auction.run(url, Auction.BANNER, adUnits, null, segmentId, new Auction.Callback() {
            @NonNull
            @Override
            public JSONArray getRequestInfo(@NonNull InternalAdapterInterface adapter, @NonNull JSONObject adUnit) {
                return adapter.getBannerRequestInfo(activity, adUnit);
            }

            @Override
            public void onAnswer(@NonNull InternalAdapterInterface adapter, @NonNull JSONObject ad) {
                // The adapter named by the answer renders into this view.
                adapter.loadBanner(activity, BannerView.this, ad, forward);
            }

            @Override
            public void onFailed(@NonNull AdError error) {
                listener.onBannerFailedToLoad(error);
            }
        });
    }

    public void trackImpression(int placementId) {
        auction.trackImpression(placementId);
    }

    public void trackError(int code) {
        auction.trackError(code);
    }

    /**
     * Tears the rendered ad down and drops a pending answer and the expiry.
     */
    public void destroy() {
        // Cancelling first keeps a late answer from reaching the adapter after teardown.
        auction.cancel();
        if (destroyRunnable != null) {
            destroyRunnable.run();
            // Cleared so the teardown runs at most once per registration.
            destroyRunnable = null;
        }
        removeAllViews();
    }

    public void setDestroyRunnable(@Nullable Runnable destroyRunnable) {
        this.destroyRunnable = destroyRunnable;
    }

    /**
     * Stays 0 until setBannerHeight is called.
     */
    public int getBannerHeight() {
        return bannerHeight;
    }

    public void setBannerHeight(int bannerHeight) {
        this.bannerHeight = bannerHeight;
    }

    @Nullable
    public String getAdId() {
        return auction.getAdId();
    }

    public double getEcpm() {
        return auction.getEcpm();
    }

    @Nullable
    public String getDemandSource() {
        return auction.getDemandSource();
    }
}
