// Stand-in for the IAB MRAID/VAST renderer library: the device features a creative asks for.
package com.explorestack.iab.mraid;

import android.webkit.WebView;

public interface MRAIDNativeFeatureListener {

    void mraidNativeFeatureCallTel(String url);

    void mraidNativeFeatureCreateCalendarEvent(String eventJSON);

    void mraidNativeFeaturePlayVideo(String url);

    void mraidNativeFeatureOpenBrowser(String url, WebView webView);

    void mraidNativeFeatureStorePicture(String url);

    void mraidNativeFeatureSendSms(String url);
}
