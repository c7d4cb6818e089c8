// Stand-in for the host mediation SDK: what the host asks a format's load for.
package com.appodeal.ads.unified;

public interface UnifiedAdParams {

    String obtainPlacementId();

    String obtainSegmentId();
}
