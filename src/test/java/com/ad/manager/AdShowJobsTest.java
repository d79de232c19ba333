package com.ad.manager;

import static com.ad.manager.AdJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fenrelix.answer.model.Configs;
import net.fenrelix.answer.ui.GameActivity;
import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.api.ApiClient;
import net.fenrelix.luckycalendar.api.model.IDataBack;
import net.fenrelix.luckycalendar.settings.DataHelper;
import net.fenrelix.bridge.CocosBridge;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.BackendServer;

/**
 * The app's own splash, interstitial, full screen and native ads as the game screen reaches them,
 * with the GDT stand-in (a unit id "id@price" bids price, one starting "nofill" has no ad).
 */
@RunWith(RobolectricTestRunner.class)
public class AdShowJobsTest {
    BackendServer server;
    GameActivity game;

    @Before
    public void setUp() throws Exception {
        server = AdJobsTest.startApp(1800000, 0);
        AdManager.adConfigs.clear();
        // No placement stored by an earlier test (the game screen restores stored ones), so each
        // test's reply brings its own.
        for (String key : new String[]{"rv", "int", "full", "splash", "native_normal", "native_small"}) {
            DataHelper.prefs.remove(key);
        }
        // A new process: no ad manager or native view yet.
        AdManager.normalAdManager = null;
        AdManager.fullScreenAdManager = null;
        AdManager.nativeLargeView = null;
        SplashAdLoader.instance = null;
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        AdManager.currentActivity = game;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A GDT placement of the given units, each "id:price". */
    static String placement(String name, String... units) {
        StringBuilder list = new StringBuilder();
        for (String unit : units) {
            String[] u = unit.split(":");
            list.append(list.length() == 0 ? "" : ",").append("{\"unit_id\":\"").append(u[0])
                    .append("\",\"price\":").append(u[1]).append(",\"network_type\":3,\"app_id\":\"1200\"}");
        }
        return "{\"ad_own\":1,\"plc_id\":\"" + name + "\",\"wf_sid\":\"sid-" + name + "\",\"unit_list\":[" + list + "]}";
    }

    /**
     * The server's next reply carries ext (the placements), as any reply may; waits until the app
     * has applied them (off the main thread when Retrofit calls back on its own threads).
     */
    void reply(String ext, BooleanSupplier applied) {
        synchronized (server) {
            server.pendingExt = JsonParser.parseString(ext).getAsJsonObject();
        }
        boolean[] done = new boolean[1];
        ApiClient.checkUser(new IDataBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                done[0] = true;
            }

            @Override
            public void onFailure(Throwable throwable, int code, String msg) {
                done[0] = true;
            }
        });
        await(() -> done[0] && applied.getAsBoolean());
    }

    /** How many ad reports carry all the parts (the ad info's quotes unescaped). */
    int reportsWith(String... parts) {
        int n = 0;
        synchronized (server) {
            for (String r : AdJobsTest.all(server)) {
                String report = r.replace("\\\"", "\"");
                boolean all = true;
                for (String part : parts) all &= report.contains(part);
                if (all) n++;
            }
        }
        return n;
    }

    /** The game's call through CocosBridge; answers the first thing the game is told. */
    String game(String call) {
        CocosBridge.nativeFunc(call);
        await(() -> !Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());
        return Cocos2dxJavascriptJavaBridge.evaluated.remove(0);
    }

    /**
     * Runs the main looper's tasks one at a time until the condition holds (the ads answer there),
     * so what the workers post after it waits.
     */
    static void stepUntil(BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (looper.isIdle()) {
                pause(5);
            } else {
                looper.runOneTask();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    int requests(String part) {
        return requests(server, part);
    }

    /** How often part occurs in the waterfalls' results sent to the server. */
    static int requests(BackendServer server, String part) {
        int n = 0;
        synchronized (server) {
            for (String r : server.adRequests) {
                n += r.replace("\\\"", "\"").split(Pattern.quote(part), -1).length - 1;
            }
        }
        return n;
    }

    @Test
    public void splashWaitsForEveryUnitAndReportsThemAllWhenOneWithoutBiddingFillsFirst() {
        reply("{\"wf_splash\":" + placement("splash", "3001:300", "3002:300") + "}", () -> AdManager.getAdConfig("splash") != null);
        game.showSplashAd();
        SplashAdLoader loader = SplashAdLoader.getInstance();
        // One unit has filled, the other has not answered yet: its worker is done, the pass is not.
        stepUntil(() -> loader.adCache.size() == 1);
        pause(300);
        await(() -> reportsWith("/api/v3/ad/req", "\"plc_id\":\"splash\"") == 1);
        assertEquals(1, requests("\"ui\":\"3001\""));
        assertEquals(1, requests("\"ui\":\"3002\""));
    }

    @Test
    public void splashShowsTheValidAdWhenAnotherCachedOneHasExpired() {
        reply("{\"wf_splash\":" + placement("splash", "3001@500:-1", "3002:100") + "}", () -> AdManager.getAdConfig("splash") != null);
        Configs configs = DataHelper.getConfigs();
        configs.wfBiddingCacheValidTime = 500;
        DataHelper.saveConfigs(configs);
        game.showSplashAd();
        // The pass has ended; the bidding ad runs out before the splash is shown.
        stepUntil(() -> SplashAdLoader.getInstance().listener.ready);
        pause(600);
        await(() -> {
            ViewGroup container = game.findViewById(R.id.splash_container);
            return container != null && container.getChildCount() > 0;
        });
        await(() -> reportsWith("\"ad_type\":\"splash\"", "\"ad_action\":\"ad_expose\"", "\"adNetworkRitId\":\"3002\"") == 1);
    }

    @Test
    public void splashWalksTheUnitsShowsTheHighestPriceInTheSplashLayoutAndReportsExposeAndClick() {
        reply("{\"wf_splash\":" + placement("splash", "nofill-3000:600", "3001@200:-1", "3002@500:-1") + "}", () -> AdManager.getAdConfig("splash") != null);
        // Back from the background (event 400), the game screen shows a splash.
        game.showSplashAd();
        await(() -> {
            ViewGroup container = game.findViewById(R.id.splash_container);
            return container != null && container.getChildCount() > 0;
        });
        await(() -> reportsWith("\"ad_type\":\"splash\"", "\"ad_action\":\"ad_expose\"", "\"adNetworkRitId\":\"3002@500\",\"v\":500") == 1);
        ViewGroup ad = (ViewGroup) ((ViewGroup) game.findViewById(R.id.splash_container)).getChildAt(0);
        ad.getChildAt(0).performClick();
        await(() -> reportsWith("\"ad_type\":\"splash\"", "\"ad_action\":\"ad_click\"", "3002@500") == 1);
        ad.getChildAt(1).performClick();
        await(() -> game.findViewById(R.id.splash_container) == null);
        await(() -> reportsWith("/api/v3/ad/req", "\"plc_id\":\"splash\"", "\"ui\":\"3002@500\",\"p\":500",
                "{\"ui\":\"nofill-3000\",\"p\":600,\"code\":\"5004\",\"msg\":\"\",\"m\":0,\"ni\":3}") == 1);
    }

    @Test
    public void interstitialAndFullScreenShowAndReportExposeClickAndClose() {
        reply("{\"wf_int\":" + placement("int", "6001:200", "6002:100") + ",\"wf_full\":" + placement("full", "6101:300", "6102:100") + "}",
                () -> AdManager.normalAdManager != null && AdManager.normalAdManager.adRequest != null
                        && AdManager.fullScreenAdManager != null && AdManager.fullScreenAdManager.adRequest != null);
        // The game screen preloads the full-screen ad, as GameActivity.cacheGromore does.
        AdManager.loadFullScreenAd(game, AdManager.getAdConfig("full"), true);
        await(() -> AdManager.fullScreenAdManager.hasReadyAd);
        for (String kind : new String[]{"Int", "Full"}) {
            String shown = game("{\"func\":\"adShow" + kind + "\",\"callback\":3,\"scenario\":\"pass\"}");
            assertEquals("__TG_CALLBACK_3('{\"code\":1,\"msg\":\"ok\",\"data\":null}')", shown);
            ViewGroup ad = (ViewGroup) AdJobsTest.findAd(game);
            ad.getChildAt(0).performClick();
            ad.getChildAt(1).performClick();
            await(() -> !Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());
            assertEquals("__TG_CALLBACK_3('{\"code\":1,\"msg\":\"close\",\"data\":null}')", Cocos2dxJavascriptJavaBridge.evaluated.remove(0));
        }
        for (String type : new String[]{"int\",\"ad_platform\":\"3\"", "full\",\"ad_platform\":\"3\""}) {
            for (String action : new String[]{"ad_expose", "ad_click", "ad_close"}) {
                await(() -> reportsWith("\"ad_action\":\"" + action + "\"", "\"ad_type\":\"" + type, "\"ad_slot\":\"pass\"") == 1);
            }
        }
        assertEquals(3, reportsWith("\"ad_type\":\"int\"", "\"adNetworkRitId\":\"6001\""));
        assertEquals(3, reportsWith("\"ad_type\":\"full\"", "\"adNetworkRitId\":\"6101\""));
    }

    /** The game shows a large native ad from a waterfall over these units; answers the view that shows it. */
    PoNativeAdView showNative(String... units) {
        Configs configs = DataHelper.getConfigs();
        configs.aNativeShowBig = 1;
        DataHelper.saveConfigs(configs);
        reply("{\"wf_native\":" + placement("native", units) + "}",
                () -> AdManager.nativeLargeView != null && AdManager.nativeLargeView.getAdConfig() != null);
        PoNativeAdView view = AdManager.getNativeView(false);
        CocosBridge.nativeFunc("{\"func\":\"adShowNative\",\"y\":0}");
        return view;
    }

    @Test
    public void nativeExpressShowsInTheGamesContainerReportsExposeAndClickAndPreloadsTheNext() {
        PoNativeAdView view = showNative("7001:100");
        await(() -> reportsWith("\"ad_type\":\"native\"", "\"ad_action\":\"ad_expose\"", "\"adNetworkRitId\":\"7001\"") == 1);
        assertSame(game.findViewById(android.R.id.content), view.getParent().getParent());
        // The next ad is made ready after the exposure, without another call from the game.
        await(() -> view.cacheReady && view.getBestCachedAd() != null);
        ViewGroup ad = (ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
        ad.getChildAt(0).performClick();
        await(() -> reportsWith("\"ad_type\":\"native\"", "\"ad_action\":\"ad_click\"", "\"adNetworkRitId\":\"7001\"") == 1);
    }

    @Test
    public void nativeWinnerWithAnotherCreativeStaysCachedAndIsNotRequestedAgain() {
        PoNativeAdView view = showNative("7001@300:-1", "7002@100:-1");
        await(() -> reportsWith("\"ad_type\":\"native\"", "\"ad_action\":\"ad_expose\"", "\"adNetworkRitId\":\"7001@300\"") == 1);
        // The preload after the exposure finds the winner's second creative still cached and does not request it again.
        await(() -> reportsWith("/api/v3/ad/req", "\"plc_id\":\"native\"") == 2 && view.cacheReady);
        assertSame(view.currentAd, view.adCache.get("7001@300"));
    }

    @Test
    public void nativeRoundWaitsForEveryUnitWhenOneWithoutBiddingFillsFirst() {
        PoNativeAdView view = showNative("7001:300", "7002:300");
        // One unit has filled, the other has not answered yet: its worker is done, the round is not.
        stepUntil(() -> view.adCache.size() == 1);
        pause(300);
        await(() -> reportsWith("/api/v3/ad/req", "\"plc_id\":\"native\"") >= 1);
        String first = server.adRequests.get(0);
        assertTrue(first, first.contains("\"ui\":\"7001\"") && first.contains("\"ui\":\"7002\""));
    }

    @Test
    public void interstitialLoadedAgainWhileItsFirstPassRunsRequestsEachUnitOnce() {
        reply("{\"wf_int\":" + placement("int", "6001@200:-1", "6002@100:-1") + "}",
                () -> AdManager.normalAdManager != null && AdManager.normalAdManager.adRequest != null);
        // The game screen's preload, and another before any unit has answered.
        AdManager.loadNormalAd(game, AdManager.getAdConfig("int"), true);
        AdManager.loadNormalAd(game, AdManager.getAdConfig("int"), true);
        await(() -> requests("\"ui\":\"6001@200\"") >= 1 && requests("\"ui\":\"6002@100\"") >= 1);
        long settled = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > settled);
        assertEquals(1, requests("\"ui\":\"6001@200\""));
        assertEquals(1, requests("\"ui\":\"6002@100\""));
    }

    @Test
    public void interstitialThatCannotFillAnswersMinusOne() {
        reply("{\"wf_int\":" + placement("int", "nofill-6001:200", "nofill-6002:100") + "}",
                () -> AdManager.normalAdManager != null && AdManager.normalAdManager.adRequest != null);
        String answer = game("{\"func\":\"adShowInt\",\"callback\":4,\"scenario\":\"pass\"}");
        assertEquals("__TG_CALLBACK_4('{\"code\":-1,\"msg\":\"ad failed\",\"data\":null}')", answer);
        await(() -> reportsWith("/api/v3/ad/req", "\"ui\":\"nofill-6001\"", "\"ui\":\"nofill-6002\"") == 1);
        // Told once: the show waiting for the failed pass does not answer again.
        assertEquals(Collections.emptyList(), Cocos2dxJavascriptJavaBridge.evaluated);
    }
}
