// Stand-in for the host mediation SDK: a rewarded video's reports; finished earns the reward.
package com.appodeal.ads.unified;

public interface UnifiedRewardedCallback extends UnifiedFullscreenAdCallback {

    void onAdFinished();
}
