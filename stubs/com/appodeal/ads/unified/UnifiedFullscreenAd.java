// Stand-in for the host mediation SDK: a format the host shows full screen.
package com.appodeal.ads.unified;

import android.app.Activity;

import androidx.annotation.NonNull;

public abstract class UnifiedFullscreenAd<UnifiedAdParamsType extends UnifiedAdParams,
        UnifiedAdCallbackType extends UnifiedFullscreenAdCallback, NetworkRequestParams>
        extends UnifiedAd<UnifiedAdParamsType, UnifiedAdCallbackType, NetworkRequestParams> {

    public abstract void show(@NonNull Activity activity, @NonNull UnifiedAdCallbackType callback);
}
