// Stand-in for the IAB MRAID/VAST renderer library: the VAST side's log.
package com.explorestack.iab.vast;

import androidx.annotation.NonNull;

import com.explorestack.iab.utils.Logger;

public final class VastLog {

    private static final Logger logger = new Logger("VastLog");

    private VastLog() {
    }

    public static void setLoggingLevel(@NonNull Logger.LogLevel level) {
        logger.setLoggingLevel(level);
    }

    public static void d(String message) {
        logger.d(message);
    }
}
