// Stand-in for the IAB MRAID/VAST renderer library: opening links and the banner's spinner.
package com.explorestack.iab.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Utils {

    private static final String SPINNER = "iab_spinner";

    private Utils() {
    }

    /**
     * Starts a VIEW intent for the url, then runs afterOpen.
     */
    public static void openBrowser(@NonNull Context context, @NonNull String url, @Nullable Runnable afterOpen) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        if (afterOpen != null) {
            afterOpen.run();
        }
    }

    /**
     * Puts a spinner over the view, in its parent.
     */
    public static void addBannerSpinnerView(@Nullable View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent.findViewWithTag(SPINNER) == null) {
                ProgressBar spinner = new ProgressBar(view.getContext());
                spinner.setTag(SPINNER);
                parent.addView(spinner);
            }
        }
    }

    public static void hideBannerSpinnerView(@Nullable View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(parent.findViewWithTag(SPINNER));
        }
    }
}
