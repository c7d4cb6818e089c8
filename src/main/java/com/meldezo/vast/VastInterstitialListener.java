/*
 * Converts VAST library callbacks into SDK full-screen ad events. One instance serves both the
 * request phase and the playback phase. Load results and errors go to the loaded and
 * failed-to-load events, and playback events go to the shown, clicked, completed and closed
 * events. The VastInterstitial it holds is the object passed back when loading succeeds.
 */
package com.meldezo.vast;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;
import com.explorestack.iab.utils.Utils;
import com.explorestack.iab.vast.VastActivityListener;
import com.explorestack.iab.vast.VastClickCallback;
import com.explorestack.iab.vast.VastRequest;
import com.explorestack.iab.vast.VastRequestListener;
import com.explorestack.iab.vast.activity.VastActivity;

public class VastInterstitialListener implements VastRequestListener, VastActivityListener {
    private VastInterstitial vastInterstitial;
    private FullScreenAdListener listener;

    VastInterstitialListener(@NonNull VastInterstitial fullScreenAdObject, @NonNull FullScreenAdListener fullScreenAdListener) {
        vastInterstitial = fullScreenAdObject;
        listener = fullScreenAdListener;
    }

    @Override
    // VastRequestListener
    public void onVastLoaded(@NonNull VastRequest vastRequest) {
        // Passes the wrapping VastInterstitial, not the library request, so the SDK receives the
        // ad object it can later show.
        listener.onFullScreenAdLoaded(vastInterstitial);
    }

    @Override
    public void onVastError(@NonNull Context context, @Nullable VastRequest vastRequest, int error) {
        // Every error code is reported as NoFill, so the specific library error is not passed on.
        listener.onFullScreenAdFailedToLoad(AdError.NoFill);
    }

    @Override
    // VastActivityListener
    public void onVastShown(@NonNull VastActivity vastActivity, @NonNull VastRequest vastRequest) {
        listener.onFullScreenAdShown();
    }

    @Override
    public void onVastClick(@NonNull VastActivity vastActivity, @NonNull VastRequest vastRequest,
                            @NonNull final VastClickCallback clickCallback, @Nullable String clickThrough) {
        // The click is reported whether or not there is a click-through URL. clickHandled is
        // called from the browser callback, or at once when the URL is null.
        listener.onFullScreenAdClicked();
        if (clickThrough != null) {
            Utils.openBrowser(vastActivity, clickThrough, new Runnable() {
                @Override
                public void run() {
                    clickCallback.clickHandled();
                }
            });
        } else {
            clickCallback.clickHandled();
        }
    }

    @Override
    public void onVastComplete(@NonNull VastActivity vastActivity, @NonNull VastRequest vastRequest) {
        listener.onFullScreenAdCompleted();
    }

    @Override
    public void onVastDismiss(@NonNull VastActivity vastActivity, @Nullable VastRequest vastRequest, boolean finished) {
        // The finished flag from the library is forwarded unchanged as the closed event's
        // argument.
        listener.onFullScreenAdClosed(finished);
    }
}
