// Stand-in for the host mediation SDK: an activity the app must declare.
package com.appodeal.ads.utils;

import androidx.annotation.NonNull;

public class ActivityRule {

    private final String activityName;

    ActivityRule(@NonNull String activityName) {
        this.activityName = activityName;
    }

    @NonNull
    public String getActivityName() {
        return activityName;
    }

    public static class Builder {

        private final String activityName;

        public Builder(@NonNull String activityName) {
            this.activityName = activityName;
        }

        public ActivityRule build() {
            return new ActivityRule(activityName);
        }
    }
}
