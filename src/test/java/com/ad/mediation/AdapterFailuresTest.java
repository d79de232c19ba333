/*
 * Runs the ad adapters' load, start, show and destroy paths on a Robolectric main looper and
 * checks the callbacks they send. Before each test, setUp clears the SDK start-up singletons, so
 * no test inherits a start from an earlier one. The placement helper builds an AdPlacement from
 * "unit id:network type:app id" strings through Gson, and rewardedRound drives one
 * RewardVideoManager round until it first ends. The callback and started helpers append to the
 * shared events list, whose order the tests assert. Tests that rely on delayed SDK answers move
 * the looper's clock on themselves, with idle, idleFor or runOneTask.
 */
package com.ad.mediation;

import static com.ad.manager.AdJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ad.manager.AdJobsTest;
import com.ad.manager.RewardVideoManager;
import com.ads.core.AdLoadCallback;
import com.ads.core.AdPlacement;
import com.ads.core.AdRecord;
import com.ads.core.AdUnit;
import com.ads.core.NativeAdListener;
import com.ads.core.SdkInitCallback;
import com.ads.core.RewardVideoListener;
import com.ads.pangle.PangleNativeAd;
import com.ads.pangle.PangleSdkManager;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.kuaishou.adapter.KsInitManager;
import com.lanrovex.ads.PangleInitializer;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.BackendServer;

/**
 * The ad adapters' answers when a load cannot go ahead (an SDK that fails to start, a unit with no
 * app id), when GroMore's start answers, when one adapter is loaded again, and what their native
 * ads release and report.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterFailuresTest {
    /**
     * Backend that receives the ad reports the assertions read; stopped in tearDown after every
     * test.
     */
    BackendServer server;
    Activity activity;
    /**
     * One list shared by every callback built in a test, so its order shows the order in which
     * loads and starts were answered.
     */
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AdJobsTest.startApp(1800000, 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A new process: no ad SDK started yet.
        GdtSdkInitializer.instance = null;
        // Cleared through reflection, like TTAdSdk.initSuccess below, so each SDK's start has to
        // run again in this test.
        for (Class<?> type : new Class<?>[]{KsInitManager.class, PangleInitializer.class}) {
            set(type, "instance", null);
        }
        set(TTAdSdk.class, "initSuccess", false);
    }

    /**
     * Writes a static field even when it is not public; the null receiver means only static fields
     * can be set this way.
     */
    static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static AdPlacement placement(String... units) {
        StringBuilder list = new StringBuilder();
        for (String unit : units) {
            // "unit id:network type:app id"
            String[] u = unit.split(":", -1);
            // Every unit gets price 100, so each report entry can be matched as "p":100.
            list.append(list.length() == 0 ? "" : ",").append("{\"unit_id\":\"").append(u[0]).append("\",\"price\":100,\"network_type\":")
                    .append(u[1]).append(",\"app_id\":\"").append(u[2]).append("\"}");
        }
        return new Gson().fromJson("{\"ad_own\":1,\"plc_id\":\"rv\",\"wf_sid\":\"sid-rv\",\"unit_list\":[" + list + "]}", AdPlacement.class);
    }

    /** A rewarded-video round of the app's waterfall over the units; answers how it ended. */
    String rewardedRound(AdPlacement placement) {
        // A new manager per round, given the placement before loadRv, so no cached ad from an
        // earlier round can end this one.
        RewardVideoManager manager = new RewardVideoManager();
        manager.refreshCacheByConfig(placement);
        // Records every ending, but only the first one is returned; "no ad" comes from markLoaded
        // and "ad" from markCached.
        List<String> ended = new ArrayList<>();
        manager.loadRv(activity, new RewardVideoListener() {
            @Override
            public void markCached() {
                ended.add("ad");
            }

            @Override
            public void markLoaded() {
                ended.add("no ad");
            }
        });
        // Pangle answers its waiting loads 100 ms after its start, so the looper's clock moves on.
        await(() -> {
            // Each poll runs the tasks due within the next 100 ms, so a delayed answer is reached
            // even though await only checks the list.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return !ended.isEmpty();
        });
        return ended.get(0);
    }

    @Test
    public void sdkThatFailsToStartOrUnitWithoutAppIdEndsTheWaterfallAndPangleStartsAgainLater() {
        // GDT, Kuaishou and Pangle fail to start for these app ids; two units have none.
        String answer = rewardedRound(placement("5001:3:nofill-1200", "8863364:7:nofill-5400", "887421:1:nofill-5100",
                "5002:3:", "gm-7001:100:"));
        assertEquals("no ad", answer);
        // All five failures end up in one waterfall report, not one report per unit.
        await(() -> AdJobsTest.reports(server, "/api/v3/ad/req") == 1);
        String report;
        synchronized (server) {
            // The report carries its JSON with escaped quotes, so they are unescaped before
            // substring matching.
            report = server.adRequests.get(0).replace("\\\"", "\"");
        }
        for (String unit : new String[]{"5001", "8863364", "887421", "5002", "gm-7001"}) {
            assertTrue(report, report.contains("{\"ui\":\"" + unit + "\",\"p\":100,\"code\":\"-1\""));
        }
        // Pangle's start is tried again for the next load, which fills.
        assertEquals("ad", rewardedRound(placement("887422:1:5100")));
    }

    /**
     * onCached records nothing, so events only shows loads and errors.
     */
    AdLoadCallback callback(String name) {
        return new AdLoadCallback() {
            @Override
            public void onLoaded() {
                events.add(name + " loaded");
            }

            @Override
            public void onCached() {
            }

            @Override
            public void onError(String code, String reason) {
                events.add(name + " error " + code);
            }
        };
    }

    @Test
    public void gdtAdapterLoadedAgainAnswersTheNewCallback() {
        // One type-3 unit shared by the splash, interstitial and native adapters.
        AdUnit slot = placement("5003:3:1200").getUnits().get(0);
        SplashAdAdapter splash = new SplashAdAdapter("splash", slot);
        InterstitialAdAdapter interstitial = new InterstitialAdAdapter("int", slot, false);
        NativeExpressAdAdapter nativeAd = new NativeExpressAdAdapter("native", slot);
        // The looper is idled after each round, so the first loads have answered before the same
        // adapters load again. The expected list has each name once per call, which means the
        // second answers go to the new callbacks and the old ones are not answered again.
        for (String call : new String[]{"first", "second"}) {
            splash.load(activity, callback("splash " + call));
            interstitial.load(activity, callback("int " + call));
            nativeAd.load(activity, callback("native " + call));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("splash first loaded", "int first loaded", "native first loaded",
                "splash second loaded", "int second loaded", "native second loaded"), events);
    }

    /**
     * Records the given name on success and the name plus " failed" on failure, in the same events
     * list.
     */
    SdkInitCallback started(String name) {
        return new SdkInitCallback() {
            @Override
            public void onInitSuccess() {
                events.add(name);
            }

            @Override
            public void onInitFail(String message) {
                events.add(name + " failed");
            }
        };
    }

    @Test
    public void groMoreStartAnswersOnceItsConfigHasLoadedAndLaterCallsAtOnce() throws Exception {
        set(PangleSdkManager.class, "instance", null);
        set(PangleSdkManager.class, "initialized", false);
        set(GMMediationAdSdk.class, "configLoaded", false);
        shadowOf(Looper.getMainLooper()).idle();
        // The first start's answer waits for the SDK's config, which the test marked as not
        // loaded.
        PangleSdkManager.getInstance().init(activity, "1200", started("first"));
        // The SDK's initialize has run; its config is still loading when a second adapter asks.
        shadowOf(Looper.getMainLooper()).runOneTask();
        PangleSdkManager.getInstance().init(activity, "1200", started("second"));
        // Neither start has been answered yet, because the config is still loading.
        assertEquals(new ArrayList<String>(), events);
        // A second of looper time lets the config finish; both waiting starts are answered, in the
        // order they asked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("first", "second"), events);

        // Another start of the manager finds the config already loaded; a later call is answered at once.
        set(PangleSdkManager.class, "instance", null);
        set(PangleSdkManager.class, "initialized", false);
        // The manager is reset, but GMMediationAdSdk.configLoaded is not, so this start finds the
        // config already loaded.
        PangleSdkManager.getInstance().init(activity, "1200", started("third"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The assertion follows with no looper step, so "fourth" must be answered inside the call
        // itself.
        PangleSdkManager.getInstance().init(activity, "1200", started("fourth"));
        assertEquals(Arrays.asList("first", "second", "third", "fourth"), events);
    }

    @Test
    public void gdtNativeDestroyReleasesTheShownAndTheQueuedAds() {
        NativeExpressAdAdapter ad = new NativeExpressAdAdapter("native", placement("7001:3:1200").getUnits().get(0));
        ad.load(activity, callback("native"));
        shadowOf(Looper.getMainLooper()).idle();
        // A copy, so the views can still be checked after destroy.
        List<NativeExpressADView> views = new ArrayList<>(ad.adViews);
        // One load of this unit yields two views; the first is shown below and the second stays
        // queued.
        assertEquals(2, views.size());
        ad.show(activity, new FrameLayout(activity));
        // Destroying after show must release both the shown view and the queued one.
        ad.destroy();
        assertTrue(views.get(0).destroyed && views.get(1).destroyed);
    }

    @Test
    public void groMoreNativeShownThenDestroyedReportsTheShownAdsView() {
        // Starts GroMore with no callback and lets its config load, so the native load below does
        // not wait on the start.
        PangleSdkManager.getInstance().init(activity, "1200", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PangleNativeAd ad = new PangleNativeAd("native", placement("7002:100:1200").getUnits().get(0));
        List<View> shown = new ArrayList<>();
        ad.setListener(new NativeAdListener() {
            @Override
            public void onShow(View view, AdRecord record) {
                shown.add(view);
            }
        });
        ad.load(activity, callback("native"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FrameLayout container = new FrameLayout(activity);
        ad.show(activity, container);
        // The screen goes away before the SDK reports the show.
        ad.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The show is still reported, once, and with the view that was placed in the container
        // rather than null or a released one.
        assertEquals(1, shown.size());
        assertSame(container.getChildAt(0), shown.get(0));
    }
}
