// Stand-in for the IAB MRAID/VAST renderer library: one MRAID creative shown full screen in a
// given activity; it reports show when shown and hide when closed.
package com.explorestack.iab.mraid;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class MRAIDInterstitial {

    private final Context context;
    private final String creative;
    private final MRAIDInterstitialListener listener;
    private final MRAIDNativeFeatureListener nativeFeatureListener;
    private final boolean preload;
    private MRAIDView view;

    private MRAIDInterstitial(Builder builder) {
        context = builder.context;
        creative = builder.creative;
        listener = builder.listener;
        nativeFeatureListener = builder.nativeFeatureListener;
        preload = builder.preload;
    }

    public static Builder newBuilder(@NonNull Context context, String creative, int width, int height) {
        return new Builder(context, creative);
    }

    public void load() {
        view = new MRAIDView.builder(context, creative, 0, 0)
                .setListener(new MRAIDViewListener() {
                    @Override
                    public void mraidViewLoaded(MRAIDView mraidView) {
                        listener.mraidInterstitialLoaded(MRAIDInterstitial.this);
                    }

                    @Override
                    public void mraidViewExpand(MRAIDView mraidView) {
                    }

                    @Override
                    public void mraidViewClose(MRAIDView mraidView) {
                        close();
                    }

                    @Override
                    public boolean mraidViewResize(MRAIDView mraidView, int width, int height, int offsetX, int offsetY) {
                        return false;
                    }

                    @Override
                    public void mraidViewNoFill(MRAIDView mraidView) {
                        listener.mraidInterstitialNoFill(MRAIDInterstitial.this);
                    }
                })
                .setNativeFeatureListener(nativeFeatureListener)
                .setPreload(preload)
                .build();
        view.load();
    }

    public void show(@NonNull Activity activity) {
        activity.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.show();
        listener.mraidInterstitialShow(this);
    }

    public void close() {
        destroy();
        listener.mraidInterstitialHide(this);
    }

    /**
     * Takes the view out of the activity and destroys it, without reporting hide.
     */
    public void destroy() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.destroy();
    }

    public static class Builder {

        private final Context context;
        private final String creative;
        private MRAIDInterstitialListener listener;
        private MRAIDNativeFeatureListener nativeFeatureListener;
        private boolean preload;

        // The creative's size is not used: the activity lays the view out.
        Builder(Context context, String creative) {
            this.context = context;
            this.creative = creative;
        }

        public Builder setListener(MRAIDInterstitialListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setNativeFeatureListener(MRAIDNativeFeatureListener nativeFeatureListener) {
            this.nativeFeatureListener = nativeFeatureListener;
            return this;
        }

        public Builder setPreload(boolean preload) {
            this.preload = preload;
            return this;
        }

        public MRAIDInterstitial build() {
            return new MRAIDInterstitial(this);
        }
    }
}
