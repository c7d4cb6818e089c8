// Stand-in for the IAB MRAID/VAST renderer library: a WebView that shows one MRAID creative.
// Loading reports loaded (no fill for an empty creative) on the main thread, and a tap on the
// view opens the creative's first link through the native-feature listener.
package com.explorestack.iab.mraid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.explorestack.iab.mraid.internal.MRAIDLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MRAIDView extends WebView {

    private static final Pattern LINK = Pattern.compile("href\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private final String creative;
    private final boolean preload;
    private final MRAIDViewListener listener;
    private final MRAIDNativeFeatureListener nativeFeatureListener;

    private MRAIDView(builder builder) {
        super(builder.context);
        creative = builder.creative;
        preload = builder.preload;
        listener = builder.listener;
        nativeFeatureListener = builder.nativeFeatureListener;
        setOnClickListener(view -> openFirstLink());
    }

    /**
     * A preloaded view stays hidden until show().
     */
    public void load() {
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(creative)) {
            main.post(() -> listener.mraidViewNoFill(this));
            return;
        }
        setVisibility(preload ? INVISIBLE : VISIBLE);
        loadDataWithBaseURL(null, creative, "text/html", "UTF-8", null);
        MRAIDLog.v("creative loaded, " + creative.length() + " characters");
        main.post(() -> listener.mraidViewLoaded(this));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    private void openFirstLink() {
        Matcher link = LINK.matcher(creative);
        if (link.find() && nativeFeatureListener != null) {
            nativeFeatureListener.mraidNativeFeatureOpenBrowser(link.group(1), this);
        }
    }

    public static class builder {

        private final Context context;
        private final String creative;
        private MRAIDViewListener listener;
        private MRAIDNativeFeatureListener nativeFeatureListener;
        private boolean preload;

        // The creative's size is not used: the container lays the view out.
        public builder(@NonNull Context context, String creative, int width, int height) {
            this.context = context;
            this.creative = creative;
        }

        public builder setListener(MRAIDViewListener listener) {
            this.listener = listener;
            return this;
        }

        public builder setNativeFeatureListener(MRAIDNativeFeatureListener nativeFeatureListener) {
            this.nativeFeatureListener = nativeFeatureListener;
            return this;
        }

        public builder setPreload(boolean preload) {
            this.preload = preload;
            return this;
        }

        public MRAIDView build() {
            return new MRAIDView(this);
        }
    }
}
