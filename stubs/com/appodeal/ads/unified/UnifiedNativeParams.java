// Stand-in for the host mediation SDK: a native load's parameters.
package com.appodeal.ads.unified;

public interface UnifiedNativeParams extends UnifiedAdParams {

    enum MediaAssetType {
        ALL,
        ICON,
        IMAGE
    }

    enum NativeAdType {
        Auto,
        NoVideo,
        Video
    }

    MediaAssetType getMediaAssetType();

    NativeAdType getNativeAdType();
}
