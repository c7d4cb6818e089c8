// Stand-in for the IAB MRAID/VAST renderer library: a VAST load's result.
package com.explorestack.iab.vast;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface VastRequestListener {

    void onVastLoaded(@NonNull VastRequest vastRequest);

    void onVastError(@NonNull Context context, @Nullable VastRequest vastRequest, int error);
}
