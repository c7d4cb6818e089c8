/*
 * Checks the adapter's entry points without sending any ad requests. It covers the builder's
 * registered name, versions, ad activities and required class, and the url check and params that
 * initialize returns. It also covers how the load list gains default entries by ad type and how
 * the winning entry is picked by id. The tests share no fields: Host supplies the activity and,
 * for initialize, the privacy data and a record of listener calls.
 */
package com.appodeal.ads.adapters.meldezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.ComponentName;

import com.appodeal.ads.utils.ActivityRule;
import com.meldezo.sdk.MeldeZo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeldeZoNetworkTest {

    @Test
    public void registersNameVersionsActivitiesAndRequiredClass() throws Exception {
        MeldeZoNetwork.builder builder = new MeldeZoNetwork.builder();
        // The activity is needed only for its PackageManager, which resolves each ad activity
        // against the merged manifest.
        Activity activity = Host.activity();
        assertEquals("meldezo", builder.getName());
        assertEquals("2", builder.getAdapterVersion());
        // The network's version is the SDK's own, not the adapter version "2" checked above.
        assertEquals(MeldeZo.getVersion(), builder.build().getVersion());
        List<String> names = new ArrayList<>();
        for (ActivityRule rule : builder.getAdActivityRules()) {
            names.add(rule.getActivityName());
            // Throws unless the manifest declares the activity.
            activity.getPackageManager().getActivityInfo(new ComponentName(activity, rule.getActivityName()), 0);
        }
        // List equality compares order, so the MRAID activity must be registered before the VAST
        // one.
        assertEquals(Arrays.asList("com.meldezo.mraid.MraidActivity", "com.explorestack.iab.vast.activity.VastActivity"), names);
        // Class.forName throws ClassNotFoundException if the name is not on the classpath, which
        // fails the test through its throws clause.
        assertEquals(MeldeZo.class, Class.forName(builder.getRequiredClasses()[0]));
    }

    @Test
    public void initializeChecksUrlAndAddsTopParams() throws Exception {
        Host host = new Host();
        Activity activity = Host.activity();
        List<JSONObject> bidding = new ArrayList<>();
        // An empty url is rejected without an exception: initialize returns null and reports
        // IncorrectAdunit to the listener that Host records.
        assertNull(host.initialize(activity, new JSONObject().put("url", ""), bidding));
        assertEquals(Arrays.asList("initialization failed: IncorrectAdunit"), host.calls);
        // A missing "url" key is not caught here; the JSONException from reading the ad unit
        // escapes initialize.
        assertThrows(JSONException.class, () -> host.initialize(activity, new JSONObject(), bidding));

        JSONObject adUnit = new JSONObject().put("url", "http://127.0.0.1:1/a");
        // Without "top" the url comes back exactly as given.
        MeldeZoNetwork.RequestParams plain = host.initialize(activity, adUnit, bidding);
        assertEquals("http://127.0.0.1:1/a", plain.url);
        // The params hold the caller's own ad unit, bidding list and privacy objects, so
        // assertSame checks identity rather than equal content.
        assertSame(adUnit, plain.adUnit);
        assertSame(bidding, plain.parallelBiddingAds);
        assertSame(Host.PRIVACY, plain.restrictedData);
        adUnit.put("top", true);
        assertEquals("http://127.0.0.1:1/a?package=" + activity.getPackageName(), host.initialize(activity, adUnit, bidding).url);
    }

    @Test
    public void prepareAdUnitListAddsDefaultsPerTypeAndKeepsTheCallersList() throws Exception {
        // One bidding entry already stands in the caller's list; the load list must extend a copy
        // of it.
        List<JSONObject> bidding = new ArrayList<>(Arrays.asList(new JSONObject().put("status", "dsp").put("id", "b")));
        JSONObject adUnit = new JSONObject().put("id", "u").put("ecpm", 1.5);

        // Type 2 appends an mraid default and then a vast default after the bidding entry, giving
        // 1 + 2 = 3 entries, while the caller's list stays at size 1.
        List<JSONObject> video = MeldeZoNetwork.prepareAdUnitListForLoad(adUnit, bidding, 2);
        assertEquals(1, bidding.size());
        assertEquals(3, video.size());
        // The default entry puts "status" first and copies id and ecpm, with ecpm stored as the
        // string "1.5" rather than the number.
        assertEquals("{\"status\":\"mraid\",\"id\":\"u\",\"ecpm\":\"1.5\"}", video.get(1).toString());
        assertEquals("vast", video.get(2).getString("status"));
        // Type 512 puts a nast default at index 1, right after the bidding entry.
        assertEquals("nast", MeldeZoNetwork.prepareAdUnitListForLoad(adUnit, bidding, 512).get(1).getString("status"));
        // Type 3 adds no default, so the result matches the bidding list entry for entry.
        assertEquals(bidding.toString(), MeldeZoNetwork.prepareAdUnitListForLoad(adUnit, bidding, 3).toString());
        // Without an ecpm, no default entry can be built.
        assertEquals(1, MeldeZoNetwork.prepareAdUnitListForLoad(new JSONObject().put("id", "u"), bidding, 2).size());
    }

    @Test
    public void winnerIsTheFirstEntryWithTheId() throws Exception {
        JSONObject first = new JSONObject().put("id", "a").put("status", "dsp");
        List<JSONObject> list = Arrays.asList(new JSONObject().put("id", "b"), first, new JSONObject().put("id", "a"));
        // Two entries carry id "a"; assertSame shows the search stops at the first one (index 1)
        // and skips "b" at index 0.
        assertSame(first, MeldeZoNetwork.getWinnerAdUnit("a", list));
        // An id that matches nothing gives null rather than an exception.
        assertNull(MeldeZoNetwork.getWinnerAdUnit("c", list));
    }
}
