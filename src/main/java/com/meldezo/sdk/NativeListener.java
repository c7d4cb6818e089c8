package com.meldezo.sdk;

import androidx.annotation.NonNull;

/**
 * Native events, each delivered on the main thread.
 */
public interface NativeListener {

    void onNativeLoaded(NativeAdObject nativeAdObject);

    void onNativeFailedToLoad(@NonNull AdError error);

    void onNativeClicked();

    void onNativeExpired();
}
