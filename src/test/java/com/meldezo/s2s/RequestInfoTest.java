/*
 * Checks the entries each display manager adds to a bid request. The mraid, vast and nast entries
 * each give a name and version, plus an "appodeal" object with id and ecpm. No entry is sent when
 * id or ecpm is missing. The server-to-server Adapter sends an entry only for a settings object
 * with a status, names it by that status and the SDK version, and copies its parallel_bidding_ext
 * into "ext".
 */
package com.meldezo.s2s;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.appodeal.ads.adapters.meldezo.Host;
import com.meldezo.mraid.Mraid;
import com.meldezo.nast.Nast;
import com.meldezo.sdk.MeldeZo;
import com.meldezo.vast.Vast;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestInfoTest {

    @Test
    public void eachAdapterSendsItsEntryOnlyWithIdAndEcpm() throws Exception {
        Activity activity = Host.activity();
        // The ecpm is given as the string "1.5" but is sent as the number 1.5.
        JSONObject settings = new JSONObject().put("id", "u").put("ecpm", "1.5");
        assertEquals("[{\"displaymanager\":\"mraid\",\"displaymanager_ver\":\"2.0\",\"appodeal\":{\"id\":\"u\",\"ecpm\":1.5}}]",
                new Mraid().getBannerRequestInfo(activity, settings).toString());
        assertEquals("vast 2.0", describe(new Vast().getRewardedVideoRequestInfo(activity, settings).getJSONObject(0)));
        assertEquals("nast 1.0", describe(new Nast().getNativeRequestInfo(activity, settings).getJSONObject(0)));

        JSONObject noEcpm = new JSONObject().put("id", "u");
        // A missing ecpm, or a missing id as with Nast below, gives an empty array instead of a
        // partial entry.
        assertEquals(0, new Mraid().getInterstitialRequestInfo(activity, noEcpm).length());
        assertEquals(0, new Vast().getInterstitialRequestInfo(activity, noEcpm).length());
        assertEquals(0, new Nast().getNativeRequestInfo(activity, new JSONObject().put("ecpm", 1)).length());
        // These settings have no "status", so the Adapter adds nothing.
        assertEquals(0, new Adapter().getAdapterRequestInfo(settings).length());
    }

    private static String describe(JSONObject info) throws Exception {
        return info.getString("displaymanager") + " " + info.getString("displaymanager_ver");
    }

    @Test
    public void serverToServerEntryCopiesItsExtAndSendsEmptyExtWithoutOne() throws Exception {
        JSONObject nested = new JSONObject().put("k", 1);
        // The status "dsp" becomes the displaymanager name of the Adapter's entry.
        JSONObject settings = new JSONObject().put("status", "dsp").put("id", "u").put("ecpm", 2)
                .put("parallel_bidding_ext", new JSONObject().put("seat", "s").put("nested", nested));
        JSONObject info = new Adapter().getNativeRequestInfo(Host.activity(), settings).getJSONObject(0);
        assertEquals("dsp " + MeldeZo.getVersion(), describe(info));
        assertEquals("s", info.getJSONObject("ext").getString("seat"));
        // org.json's JSONObject does not override equals, so this passes only if ext holds the
        // very same nested instance.
        assertEquals(nested, info.getJSONObject("ext").get("nested"));
        settings.remove("parallel_bidding_ext");
        // Without parallel_bidding_ext, "ext" is still sent, as an empty object.
        assertEquals("{}", new Adapter().getAdapterRequestInfo(settings).getJSONObject(0).getJSONObject("ext").toString());
    }
}
