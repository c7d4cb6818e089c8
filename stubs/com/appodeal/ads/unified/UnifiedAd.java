// Stand-in for the host mediation SDK: the base of one format's ad in a network adapter.
package com.appodeal.ads.unified;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appodeal.ads.LoadingError;

public abstract class UnifiedAd<UnifiedAdParamsType extends UnifiedAdParams,
        UnifiedAdCallbackType extends UnifiedAdCallback, NetworkRequestParams> {

    public abstract void load(@NonNull Activity activity,
                              @NonNull UnifiedAdParamsType adParams,
                              @NonNull NetworkRequestParams networkParams,
                              @NonNull UnifiedAdCallbackType callback) throws Exception;

    public abstract void onDestroy();

    /**
     * The host's own error handling; this stand-in keeps none.
     */
    public void onError(LoadingError error) {
    }
}
