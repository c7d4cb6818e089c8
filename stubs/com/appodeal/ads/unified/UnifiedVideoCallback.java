// Stand-in for the host mediation SDK: a video's reports.
package com.appodeal.ads.unified;

public interface UnifiedVideoCallback extends UnifiedFullscreenAdCallback {

    void onAdFinished();
}
