/*
 * Stands in for the mediation host in tests: it builds recording proxies for callbacks and params,
 * initializes the network with fixed privacy data, and drives the Robolectric main looper.
 * Callback proxies append each call's name and arguments to two parallel lists, so calls.get(i)
 * and args.get(i) describe the same call. The waits poll a condition and idle the looper between
 * checks, so posted work and answers from background threads get delivered.
 */
package com.appodeal.ads.adapters.meldezo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.appodeal.ads.AdNetworkMediationParams;
import com.appodeal.ads.AdUnit;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.NetworkInitializationListener;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.unified.UnifiedNativeParams;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's side in tests: recording callbacks, ad params, initialization and waiting on the
 * main looper.
 */
public final class Host {

    /**
     * Used by every initialize, so tests asserting the privacy body depend on these values.
     */
    public static final RestrictedData PRIVACY = new RestrictedData(true, false, false, true, "CONSENT", "1YNN");

    public final List<String> calls = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();

    /** Records every call by method name; methods returning int answer placement id 7. */
    @SuppressWarnings("unchecked")
    public <T> T record(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, arguments) -> {
            // Object methods are answered, not recorded: equals and hashCode by identity, and any
            // other, such as toString, with the interface name.
            if (method.getDeclaringClass() == Object.class) {
                if (method.getName().equals("equals")) {
                    return proxy == arguments[0];
                }
                return method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : type.getName();
            }
            calls.add(method.getName());
            args.add(arguments);
            // 7 is the placement id the trackers expect; other return types get null.
            return method.getReturnType() == int.class ? 7 : null;
        });
    }

    public Object[] args(String call) {
        // Arguments of the last call with that name; if no such call was made, lastIndexOf gives
        // -1 and get throws.
        return args.get(calls.lastIndexOf(call));
    }

    public void await(String call) {
        await(() -> calls.contains(call));
    }

    /** Idles the main looper until done, for ten seconds at most. */
    public static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            // Checked before each idle, so a condition still false after ten seconds fails the
            // test with timed out.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives background threads, such as tracker pings, time to finish
                // and post back.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Placement id "7", segment id "3". */
    @SuppressWarnings("unchecked")
    public static <T> T params(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, arguments) -> {
            // Any method not listed gets NativeAdType.Video.
            switch (method.getName()) {
                case "obtainPlacementId":
                    return "7";
                case "obtainSegmentId":
                    return "3";
                case "getMediaAssetType":
                    return UnifiedNativeParams.MediaAssetType.IMAGE;
                default:
                    return UnifiedNativeParams.NativeAdType.Video;
            }
        });
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The activity the last call asked to start, or null. */
    public static Intent nextStarted() {
        // Robolectric hands out each started intent once, so a second call returns the next one or
        // null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity the last call asked for, as the system would. */
    public static Activity startNext() throws Exception {
        Intent intent = nextStarted();
        // Throws if no activity was requested, since the intent is then null.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Initializes the network as the host does; the result or the failure goes to calls. */
    public MeldeZoNetwork.RequestParams initialize(Activity activity, JSONObject adUnit, List<JSONObject> bidding) throws Exception {
        MeldeZoNetwork.RequestParams[] result = new MeldeZoNetwork.RequestParams[1];
        new MeldeZoNetwork.builder().build().initialize(activity, new AdUnit(adUnit),
                new AdNetworkMediationParams(PRIVACY, bidding), new NetworkInitializationListener<MeldeZoNetwork.RequestParams>() {
                    @Override
                    public void onInitializationFinished(MeldeZoNetwork.RequestParams requestParams) {
                        result[0] = requestParams;
                    }

                    @Override
                    public void onInitializationFailed(LoadingError error) {
                        calls.add("initialization failed: " + error);
                    }
                });
        // Non-null only if onInitializationFinished ran before initialize returned; on failure the
        // message goes to calls and null comes back.
        return result[0];
    }
}
