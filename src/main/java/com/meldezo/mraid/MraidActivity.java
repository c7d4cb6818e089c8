package com.meldezo.mraid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.explorestack.iab.mraid.MRAIDInterstitial;
import com.explorestack.iab.vast.VideoType;
import com.meldezo.sdk.AdError;

/**
 * Full-screen host for one MraidInterstitial. Its views are built in code.
 */
public class MraidActivity extends Activity {

    // The ad handed over by show(); the activity takes it in onCreate.
    @Nullable
    private static MraidInterstitial pendingAd;

    @Nullable
    private MraidInterstitial ad;
    private ProgressBar progressBar;
    private long shownAt;

    /**
     * The renderer draws both video types alike, so only the ad travels to the activity.
     */
    static void show(@NonNull Activity activity, @NonNull MraidInterstitial mraidInterstitial, @NonNull VideoType type) {
        pendingAd = mraidInterstitial;
        activity.startActivity(new Intent(activity, MraidActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The renderer adds the ad beside the progress bar, which comes to the front when shown.
        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);
        addContentView(progressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        ad = pendingAd;
        pendingAd = null;
        if (ad == null) {
            finish();
            return;
        }
        ad.setShowingActivity(this);
        if (ad.getMraidInterstitial() != null) {
            showAd();
        } else if (ad.getCloseTime() > 0) {
            // Close-time path: loaded was reported without preparing, so the creative loads now.
            showProgressBar();
            ad.prepare(this, new Runnable() {
                @Override
                public void run() {
                    hideProgressBar();
                    showAd();
                }
            });
        } else {
            ad.setShowingActivity(null);
            ad.getListener().onFullScreenAdFailedToShow(AdError.InternalError);
            finish();
        }
    }

    private void showAd() {
        shownAt = SystemClock.uptimeMillis();
        ad.getMraidInterstitial().show(this);
    }

    /**
     * Back closes the ad through the renderer, and only once close_time seconds have passed since
     * it was shown.
     */
    @Override
    public void onBackPressed() {
        MRAIDInterstitial mraidInterstitial = ad == null ? null : ad.getMraidInterstitial();
        if (mraidInterstitial == null || shownAt == 0) {
            return;
        }
        if (SystemClock.uptimeMillis() - shownAt >= ad.getCloseTime() * 1000) {
            mraidInterstitial.close();
        }
    }

    void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();
    }

    void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }
}
