// Stand-in for the host mediation SDK: its log.
package com.appodeal.ads.utils;

public final class Log {

    private Log() {
    }

    public static void log(Throwable throwable) {
        android.util.Log.w("Appodeal", throwable);
    }
}
