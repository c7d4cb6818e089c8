// Stand-in for the host mediation SDK: a video load's parameters.
package com.appodeal.ads.unified;

public interface UnifiedVideoParams extends UnifiedAdParams {
}
