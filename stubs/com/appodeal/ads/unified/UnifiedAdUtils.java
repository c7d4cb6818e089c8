// Stand-in for the host mediation SDK: helpers it gives adapters.
package com.appodeal.ads.unified;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.appodeal.ads.AdNetworkMediationParams;

public final class UnifiedAdUtils {

    private UnifiedAdUtils() {
    }

    /**
     * Adds the app's package name to the url as the "package" query parameter.
     */
    @NonNull
    public static String parseUrlWithTopParams(@NonNull Context context, @NonNull String url,
                                               @NonNull AdNetworkMediationParams mediationParams) {
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("package", context.getPackageName()).build().toString();
    }

    public static float getScreenDensity(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
