/*
 * Parses NAST native creatives into ad fields. The tests use asset ids 123 for the title, 127 for
 * the description, 7 for the rating and 128 for the image. The creative may be a JSON object or
 * its string form, and a missing link url, title or description fails the load. Impression and
 * click trackers fire on every call.
 */
package com.meldezo.nast;

import static org.junit.Assert.assertEquals;

import com.appodeal.ads.adapters.meldezo.Host;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.NativeListener;
import com.meldezo.server.AdServer;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NastNativeTest {

    private static final String TITLE = "{\"id\": 123, \"title\": {\"text\": \"T\"}}";
    private static final String DESCRIPTION = "{\"id\": 127, \"data\": {\"value\": \"D\"}}";

    private final Host host = new Host();

    private NastNative load(Object creative) throws Exception {
        // Each load records its listener calls on the same Host, so calls from several loads in
        // one test pile up in order.
        NastNative nastNative = new NastNative(new JSONObject().put("creative", creative), host.record(NativeListener.class));
        nastNative.load();
        return nastNative;
    }

    private static JSONObject creative(String link, String... assets) throws Exception {
        // The link is raw JSON text, and the assets are joined with commas into the array, so
        // callers pass JSON fragments.
        return new JSONObject("{\"link\": " + link + ", \"assets\": [" + String.join(",", assets) + "]}");
    }

    @Test
    public void readsObjectAndStringCreativesWithDefaultCta() throws Exception {
        // No call-to-action or icon asset is given, which shows the defaults: "Learn more" for the
        // call to action and an empty string, not null, for the icon.
        NastNative ad = load(creative("{\"url\": \"https://l\"}", TITLE, DESCRIPTION,
                "{\"id\": 7, \"data\": {\"value\": 3.5}}", "{\"id\": 128, \"img\": {\"url\": \"https://i\"}}"));
        // The rating keeps its JSON type, a Double 3.5, and containsVideo is false without a video
        // asset.
        assertEquals(Arrays.asList("T", "D", "Learn more", 3.5, "https://i", "", "https://l", false),
                Arrays.asList(ad.getTitle(), ad.getDescription(), ad.getCta(), ad.getRating(), ad.getImage(), ad.getIcon(),
                        ad.getUrl(), ad.containsVideo()));
        // The same creative sent as a string parses the same way, which the second onNativeLoaded
        // shows.
        load(creative("{\"url\": \"https://l\"}", TITLE, DESCRIPTION).toString());
        assertEquals(Arrays.asList("onNativeLoaded", "onNativeLoaded"), host.calls);
    }

    @Test
    public void missingLinkTitleOrDescriptionFails() throws Exception {
        // An absent link url and an empty one both fail.
        load(creative("{}", TITLE, DESCRIPTION));
        load(creative("{\"url\": \"\"}", TITLE, DESCRIPTION));
        // Missing title and missing description each fail on their own.
        load(creative("{\"url\": \"https://l\"}", DESCRIPTION));
        load(creative("{\"url\": \"https://l\"}", TITLE));
        assertEquals(Arrays.asList("onNativeFailedToLoad", "onNativeFailedToLoad", "onNativeFailedToLoad", "onNativeFailedToLoad"),
                host.calls);
        // The failure reason is InternalError.
        assertEquals(AdError.InternalError, host.args("onNativeFailedToLoad")[0]);
    }

    @Test
    public void firesTheCreativesTrackersOnEveryImpressionAndClick() throws Exception {
        try (AdServer server = new AdServer("{}")) {
            // Tracker urls are built on the server's address by replacing its "/auction" path with
            // "/track/".
            String track = server.getUrl().replace("/auction", "/track/");
            // Click trackers sit inside the link object, while impression trackers sit at the
            // creative's top level.
            JSONObject creative = creative("{\"url\": \"https://l\", \"clicktrackers\": [\"" + track + "c\"]}", TITLE, DESCRIPTION)
                    .put("imptrackers", new org.json.JSONArray().put(track + "i1").put(track + "i2"));
            NastNative ad = load(creative);
            ad.onImpression(7);
            // Impressions are not deduplicated: two calls times two trackers gives 4 hits, plus 1
            // click hit makes the 5 awaited below.
            ad.onImpression(7);
            ad.onAdClick();
            // Hits come from background requests in any order, so the test waits for the count and
            // then sorts them.
            Host.await(() -> server.getHits().size() == 5);
            assertEquals(Arrays.asList("/track/c", "/track/i1", "/track/i1", "/track/i2", "/track/i2"),
                    server.getHits().stream().sorted().toList());
        }
    }
}
