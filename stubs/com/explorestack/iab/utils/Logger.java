// Stand-in for the IAB MRAID/VAST renderer library: a log that keeps its level and prints only
// when the level is not none.
package com.explorestack.iab.utils;

import android.util.Log;

import androidx.annotation.NonNull;

public class Logger {

    public enum LogLevel {
        debug,
        none
    }

    private final String tag;
    private LogLevel level = LogLevel.none;

    public Logger(@NonNull String tag) {
        this.tag = tag;
    }

    public void setLoggingLevel(@NonNull LogLevel level) {
        this.level = level;
    }

    public void d(String message) {
        if (level != LogLevel.none) {
            Log.d(tag, message);
        }
    }
}
