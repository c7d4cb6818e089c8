// Stand-in for the host mediation SDK: one ad unit of the mediation's waterfall.
package com.appodeal.ads;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class AdUnit {

    private final JSONObject jsonData;

    public AdUnit(@NonNull JSONObject jsonData) {
        this.jsonData = jsonData;
    }

    @NonNull
    public JSONObject getJsonData() {
        return jsonData;
    }
}
