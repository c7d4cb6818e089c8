// Stand-in for the host mediation SDK: the app's view of one native ad.
package com.appodeal.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class NativeAdView extends FrameLayout {

    private View callToActionView;

    public NativeAdView(@NonNull Context context) {
        super(context);
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    @NonNull
    public List<View> getClickableViews() {
        List<View> views = new ArrayList<>();
        if (callToActionView != null) {
            views.add(callToActionView);
        }
        return views;
    }
}
