// Stand-in for the host mediation SDK: the container a native ad's media goes in.
package com.appodeal.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

public class NativeMediaView extends RelativeLayout {

    public NativeMediaView(@NonNull Context context) {
        super(context);
    }
}
