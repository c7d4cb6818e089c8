// Stand-in for the host mediation SDK: a rewarded load's parameters.
package com.appodeal.ads.unified;

public interface UnifiedRewardedParams extends UnifiedAdParams {
}
