// Stand-in for the host mediation SDK: a banner load's parameters.
package com.appodeal.ads.unified;

public interface UnifiedBannerParams extends UnifiedAdParams {
}
