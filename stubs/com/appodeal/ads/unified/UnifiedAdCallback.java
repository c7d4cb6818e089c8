// Stand-in for the host mediation SDK: what every format reports to the host.
package com.appodeal.ads.unified;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.appodeal.ads.LoadingError;

public interface UnifiedAdCallback {

    void onAdInfoRequested(@Nullable Bundle info);

    void printError(@Nullable String message, @Nullable Object reason);

    void onAdLoadFailed(@Nullable LoadingError error);

    void onAdClicked();

    void onAdExpired();
}
