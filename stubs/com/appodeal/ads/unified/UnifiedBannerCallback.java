// Stand-in for the host mediation SDK: a banner's reports.
package com.appodeal.ads.unified;

import android.view.View;

public interface UnifiedBannerCallback extends UnifiedAdCallback {

    void onAdLoaded(View view, int width, int height);
}
