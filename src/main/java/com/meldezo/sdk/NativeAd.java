/*
 * Runs a native auction and wraps the caller's listener so a loaded ad is tied to this request
 * before the caller sees it. The auction asks each adapter for native request info, then hands the
 * load to the answering adapter together with the forwarding listener; failures from either stage
 * reach the caller unchanged. The auction is shared with the loaded object, so tracking and expiry
 * both go through it, and destroy cancels it before releasing the stored ad.
 */
package com.meldezo.sdk;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A native ad request: runs the auction with the caller's settings and lets the winning adapter
 * build the ad object.
 */
public class NativeAd {

    /**
     * One auction per request object, so loading twice on the same instance reuses it.
     */
    private final Auction auction = new Auction();
    @Nullable
    private NativeAdObject adObject;

    public void loadAd(@NonNull final Activity activity,
                       @NonNull String url,
                       @NonNull List<JSONObject> adUnits,
                       @NonNull final Map<String, String> globalSettings,
                       long segmentId,
                       @NonNull final NativeListener listener) {
        final NativeListener forward = new NativeListener() {
            @Override
            public void onNativeLoaded(NativeAdObject nativeAdObject) {
                // Must come before the caller's loaded call, because the object's impression,
                // click and ad-info methods read this auction and this listener.
                nativeAdObject.auction = auction;
                nativeAdObject.listener = listener;
                // Expiry starts only after a successful load and reports straight to the caller,
                // not through the forwarding listener.
                auction.startExpiry(new Runnable() {
                    @Override
                    public void run() {
                        listener.onNativeExpired();
                    }
                });
                listener.onNativeLoaded(nativeAdObject);
            }

            @Override
            public void onNativeFailedToLoad(@NonNull AdError error) {
                listener.onNativeFailedToLoad(error);
            }

            @Override
            public void onNativeClicked() {
                listener.onNativeClicked();
            }

            @Override
            public void onNativeExpired() {
                listener.onNativeExpired();
            }
        };
        auction.run(url, Auction.NATIVE, adUnits, globalSettings, segmentId, new Auction.Callback() {
            @NonNull
            @Override
            public JSONArray getRequestInfo(@NonNull InternalAdapterInterface adapter, @NonNull JSONObject adUnit) {
                return adapter.getNativeRequestInfo(activity, adUnit);
            }

            @Override
            public void onAnswer(@NonNull InternalAdapterInterface adapter, @NonNull JSONObject ad) {
                adapter.loadNative(activity, ad, globalSettings, NativeAd.this, forward);
            }

            @Override
            public void onFailed(@NonNull AdError error) {
                listener.onNativeFailedToLoad(error);
            }
        });
    }

    public void setAd(@Nullable NativeAdObject adObject) {
        this.adObject = adObject;
    }

    public void trackError(int code) {
        auction.trackError(code);
    }

    /**
     * Cancels the auction, then destroys and drops the stored ad, so a second call only repeats
     * the cancel.
     */
    public void destroy() {
        auction.cancel();
        if (adObject != null) {
            adObject.destroy();
            adObject = null;
        }
    }
}
