// Stand-in for the IAB MRAID/VAST renderer library: the MRAID side's log, printing only when
// its level is not none.
package com.explorestack.iab.mraid.internal;

import android.util.Log;

import androidx.annotation.NonNull;

public final class MRAIDLog {

    public enum LOG_LEVEL {
        verbose,
        none
    }

    private static LOG_LEVEL level = LOG_LEVEL.none;

    private MRAIDLog() {
    }

    public static void setLoggingLevel(@NonNull LOG_LEVEL loggingLevel) {
        level = loggingLevel;
    }

    public static void v(String message) {
        if (level != LOG_LEVEL.none) {
            Log.v("MRAIDLog", message);
        }
    }
}
