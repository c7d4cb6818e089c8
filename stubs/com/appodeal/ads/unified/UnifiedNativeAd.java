// Stand-in for the host mediation SDK: a loaded native ad as the host sees it. The
// host draws it from these fields; its interaction hooks do nothing here.
package com.appodeal.ads.unified;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.NativeAdView;
import com.appodeal.ads.NativeMediaView;

public abstract class UnifiedNativeAd {

    private final String title;
    private final String description;
    private final String callToAction;
    private final String imageUrl;
    private final String iconUrl;
    private final float rating;
    private String clickUrl;
    private String vastVideoTag;

    public UnifiedNativeAd(String title, String description, String callToAction,
                           String imageUrl, String iconUrl, float rating) {
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
        this.imageUrl = imageUrl;
        this.iconUrl = iconUrl;
        this.rating = rating;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public float getRating() {
        return rating;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getVastVideoTag() {
        return vastVideoTag;
    }

    public void setVastVideoTag(String vastVideoTag) {
        this.vastVideoTag = vastVideoTag;
    }

    public void onAdImpression(@Nullable View rootContainer) {
    }

    public void onAdClick(@Nullable View rootContainer) {
    }

    /**
     * False: the host fills the media view from the image url itself.
     */
    public boolean onConfigureMediaView(@NonNull NativeMediaView nativeMediaView) {
        return false;
    }

    @Nullable
    public View obtainProviderView(@NonNull Context context) {
        return null;
    }

    public void onRegisterForInteraction(@NonNull NativeAdView nativeAdView) {
    }

    public void onUnregisterForInteraction() {
    }

    public void onDestroy() {
    }
}
