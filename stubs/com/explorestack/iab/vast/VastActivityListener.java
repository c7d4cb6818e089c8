// Stand-in for the IAB MRAID/VAST renderer library: a shown VAST video's events.
package com.explorestack.iab.vast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.explorestack.iab.vast.activity.VastActivity;

public interface VastActivityListener {

    void onVastShown(@NonNull VastActivity vastActivity, @NonNull VastRequest vastRequest);

    void onVastClick(@NonNull VastActivity vastActivity, @NonNull VastRequest vastRequest,
                     @NonNull VastClickCallback clickCallback, @Nullable String clickThrough);

    void onVastComplete(@NonNull VastActivity vastActivity, @NonNull VastRequest vastRequest);

    void onVastDismiss(@NonNull VastActivity vastActivity, @Nullable VastRequest vastRequest, boolean finished);
}
