package com.meldezo.sdk;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A loaded native ad: its texts and urls, the SDK's impression and click trackers, and click
 * handling on the views registered for interaction.
 */
public abstract class NativeAdObject {

    // The SDK puts in the auction that won it and the caller's listener before the loaded call.
    Auction auction = new Auction();
    @Nullable
    NativeListener listener;

    private String title;
    private String description;
    private String cta;
    private double rating;
    private String image;
    private String icon;
    private String url;
    private String videoTag;
    private final List<View> interactionViews = new ArrayList<>();

    public abstract void destroy();

    /**
     * Fires the SDK's impression tracker and stops the expiry.
     */
    public void onImpression(int placementId) {
        auction.trackImpression(placementId);
    }

    /**
     * Fires the SDK's click tracker and tells the listener.
     */
    public void onAdClick() {
        auction.trackClick();
        if (listener != null) {
            listener.onNativeClicked();
        }
    }

    /**
     * A click on any of the clickable views counts as a click on the ad.
     */
    public void registerViewForInteraction(@NonNull View view, @NonNull List<View> clickableViews) {
        unregisterViewForInteraction();
        for (View clickableView : clickableViews) {
            clickableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick();
                }
            });
            interactionViews.add(clickableView);
        }
    }

    public void unregisterViewForInteraction() {
        for (View view : interactionViews) {
            view.setOnClickListener(null);
        }
        interactionViews.clear();
    }

    public boolean containsVideo() {
        return false;
    }

    public boolean hasVideo() {
        return containsVideo();
    }

    /**
     * No own views: the host draws the icon, media and provider from the fields.
     */
    @Nullable
    public View getIconView(@NonNull Context context) {
        return null;
    }

    @Nullable
    public View getMediaView(@NonNull Context context) {
        return null;
    }

    @Nullable
    public View getProviderView(@NonNull Context context) {
        return null;
    }

    @Nullable
    public String getAgeRestrictions() {
        return null;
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

    public String getTitle() {
        return title;
    }

    protected void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    protected void setDescription(String description) {
        this.description = description;
    }

    public String getCta() {
        return cta;
    }

    protected void setCta(String cta) {
        this.cta = cta;
    }

    public double getRating() {
        return rating;
    }

    protected void setRating(double rating) {
        this.rating = rating;
    }

    public String getImage() {
        return image;
    }

    protected void setImage(String image) {
        this.image = image;
    }

    public String getIcon() {
        return icon;
    }

    protected void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    protected void setUrl(String url) {
        this.url = url;
    }

    public String getVideoTag() {
        return videoTag;
    }

    protected void setVideoTag(String videoTag) {
        this.videoTag = videoTag;
    }
}
