// Stand-in for the host mediation SDK: a network's video ad.
package com.appodeal.ads.unified;

public abstract class UnifiedVideo<NetworkRequestParams>
        extends UnifiedFullscreenAd<UnifiedVideoParams, UnifiedVideoCallback, NetworkRequestParams> {
}
