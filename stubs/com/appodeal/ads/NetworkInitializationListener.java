// Stand-in for the host mediation SDK: a network's initialization result.
package com.appodeal.ads;

import androidx.annotation.NonNull;

public interface NetworkInitializationListener<NetworkRequestParams> {

    void onInitializationFinished(@NonNull NetworkRequestParams requestParams);

    void onInitializationFailed(@NonNull LoadingError error);
}
