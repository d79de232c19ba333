/*
 * Runs the app's ad waterfall through AdManager as the game screen and the backend reach it, with
 * a local backend server that records every report and ad request. Each test starts from a fresh
 * server and login made in setUp, an empty placement map and no reward-video manager. A placement
 * arrives in the ext of a checkUser reply, the game screen preloads it, and the game's bridge call
 * shows the ad, whose view the test then clicks. Workers and the server answer on other threads,
 * so every wait goes through await, which pumps the main looper; the assertions read the callback
 * string given to the game's JavaScript bridge and count or inspect what reached the server.
 */
package com.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ad.mediation.RewardVideoAdAdapter;
import com.ads.pangle.PangleSdkManager;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import net.fenrelix.answer.model.Configs;
import net.fenrelix.answer.ui.GameActivity;
import net.fenrelix.answer.ui.GameFlowsTest;
import net.fenrelix.bridge.CocosBridge;
import net.fenrelix.luckycalendar.api.ApiClient;
import net.fenrelix.luckycalendar.api.model.IDataBack;
import net.fenrelix.luckycalendar.settings.DataHelper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

/**
 * The app's own ad waterfall (AdManager and its managers) as the game and the server reach it,
 * against the backend stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    /**
     * Placement template with ad_own 1, waterfall sid sid-1 and one unit whose id String.format
     * fills in; a unit id starting with nofill- is never filled, as the minus-one test shows.
     */
    static final String RV = "{\"ad_own\":1,\"plc_id\":\"rv\",\"wf_sid\":\"sid-1\",\"unit_list\":["
            + "{\"unit_id\":\"%s\",\"price\":-1,\"network_type\":3,\"app_id\":\"1200\"}]}";

    BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Loaded ads stay valid for 1800000 ms, thirty minutes, and enableTopon is 0.
        server = startApp(1800000, 0);
        // These are static, so they carry over between tests unless they are reset here.
        AdManager.adConfigs.clear();
        AdManager.rewardVideoManager = null;
    }

    /**
     * The app's main process pointed at a new backend stand-in, logged in, with the server's
     * config (how long loaded ads stay valid, whether TopOn is on); also used by ToponManagerTest.
     */
    public static BackendServer startApp(long cacheValidMs, int enableTopon) throws Exception {
        BackendServer server = GameFlowsTest.startServer();
        GameFlowsTest.login();
        // The same validity goes into both the plain and the bidding cache time.
        Configs configs = new Configs();
        configs.wfCacheValidTime = cacheValidMs;
        configs.wfBiddingCacheValidTime = cacheValidMs;
        configs.wfEnableTopon = enableTopon;
        DataHelper.saveConfigs(configs);
        // Cleared so that evaluated.get(0) is the first callback of the current test.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        return server;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (workers and the server answer on other threads). */
    public static void await(BooleanSupplier condition) {
        // The limit is ten seconds; on timeout the final assertTrue fails with "timed out" instead
        // of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass runs pending main-looper work, then sleeps 5 ms so other threads can post
            // more.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    int reports(String path) {
        return reports(server, path);
    }

    /** What the app sent the server: reports and the waterfalls' results. */
    static List<String> all(BackendServer server) {
        // Reports come first and ad requests after; both callers below hold the server's lock
        // while they read.
        List<String> all = new ArrayList<>(server.reports);
        all.addAll(server.adRequests);
        return all;
    }

    public static int reports(BackendServer server, String path) {
        synchronized (server) {
            // Matches by prefix, so "/api/v1/track/ad" counts every track report whatever its
            // body.
            int n = 0;
            for (String r : all(server)) {
                if (r.startsWith(path)) n++;
            }
            return n;
        }
    }

    GameActivity game;

    /** The game screen is up and a reply brings the rewarded placement (wf_rv). */
    void rvPlacementArrives(String placement) {
        // The game screen becomes AdManager's current activity; findAd later looks for the ad view
        // in this activity's content.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        AdManager.currentActivity = game;
        synchronized (server) {
            // The server adds this JSON to its next reply's ext under wf_rv; it is set under the
            // server's lock because the server's threads read it.
            server.pendingExt = JsonParser.parseString("{\"wf_rv\":" + placement + "}").getAsJsonObject();
        }
        // A one-element array lets the anonymous callback set the flag; both success and failure
        // end the wait, which also needs the reward-video manager that the placement creates.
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
        await(() -> done[0] && AdManager.rewardVideoManager != null);
        // The game screen preloads it, as GameActivity.cacheGromore does.
        AdManager.loadRewardVideoAd(game, AdManager.getAdConfig("rv"), true);
        // Waits until the load round ends, filled or not, so the test starts from a settled cache.
        await(() -> !AdManager.rewardVideoManager.rvLoading);
    }

    /** The game's adShowRv with callback 7; the player watches to the end and closes the ad, or skips it. Answers what the game was told. */
    String gameShowsRewardedVideo(boolean skip) {
        // Callback 7 is why the answers begin with __TG_CALLBACK_7(.
        CocosBridge.nativeFunc("{\"func\":\"adShowRv\",\"callback\":7,\"scenario\":\"level\"}");
        // Ends when the game has been answered at once, with nothing to show, or when an ad view
        // has appeared.
        await(() -> !Cocos2dxJavascriptJavaBridge.evaluated.isEmpty() || findAd(game) != null);
        View ad = findAd(game);
        if (ad != null) {
            ((ViewGroup) ad).getChildAt(skip ? 2 : 1).performClick();
        }
        await(() -> !Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());
        // Only the first callback is returned, and the clearing in setUp makes it this call's
        // answer.
        return Cocos2dxJavascriptJavaBridge.evaluated.get(0);
    }

    public static View findAd(GameActivity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // An ad view is a content child with at least two children whose first child is a
            // TextView reading "Ad"; null is returned when no such view is up.
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() >= 2
                    && ((ViewGroup) child).getChildAt(0) instanceof TextView
                    && "Ad".contentEquals(((TextView) ((ViewGroup) child).getChildAt(0)).getText())) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void placementFromReplyIsStoredPersistedAndDecidesAvailability() {
        JsonObject own = JsonParser.parseString(String.format(RV, "8863364")).getAsJsonObject();
        AdManager.putAdConfig("rv", GsonUtils.fromJson(own.toString(), com.ads.core.AdPlacement.class));
        // The same placement with ad_own 0 is stored as "int" and is unavailable; "full" was never
        // stored, so it is unavailable too.
        own.addProperty("ad_own", 0);
        AdManager.putAdConfig("int", GsonUtils.fromJson(own.toString(), com.ads.core.AdPlacement.class));
        assertTrue(AdManager.isAdAvailable("rv"));
        assertFalse(AdManager.isAdAvailable("int"));
        assertFalse(AdManager.isAdAvailable("full"));
        // A later start restores both from what was persisted.
        AdManager.adConfigs.clear();
        // After the in-memory map is cleared, init on a plain activity restores rv with sid-1 from
        // what was persisted, while int stays unavailable.
        AdManager.init(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        assertEquals("sid-1", AdManager.getAdConfig("rv").getWaterfallSid());
        assertTrue(AdManager.isAdAvailable("rv"));
        assertFalse(AdManager.isAdAvailable("int"));
    }

    @Test
    public void rewardedVideoReportsTheRewardAndAnswersTheGameWithOne() {
        rvPlacementArrives(String.format(RV, "8863364"));
        String answer = gameShowsRewardedVideo(false);
        System.out.println("game: " + answer);
        assertTrue(answer, answer.startsWith("__TG_CALLBACK_7("));
        assertTrue(answer, answer.contains("\"code\":1"));
        // Exactly one ad/done report marks the reward, while track/ad may be sent more than once.
        assertEquals(1, reports("/api/v1/ad/done"));
        assertTrue(reports("/api/v1/track/ad") >= 1);
        assertNotNull(AdManager.getAdConfig("rv"));
    }

    @Test
    public void rewardedVideoSkippedAnswersZeroAndReportsNoReward() {
        rvPlacementArrives(String.format(RV, "8863364"));
        String answer = gameShowsRewardedVideo(true);
        assertEquals("__TG_CALLBACK_7('{\"code\":0,\"msg\":\"failed\",\"data\":null}')", answer);
        // Two track reports arrive but no ad/done, so a skip gives no reward.
        await(() -> reports("/api/v1/track/ad") == 2);
        assertEquals(0, reports("/api/v1/ad/done"));
    }

    @Test
    public void rewardedVideoThatCannotLoadAnswersMinusOne() {
        // A unit id prefixed nofill- never loads, so rvLoaded stays false and the show answers -1
        // with msg "ad failed".
        rvPlacementArrives(String.format(RV, "nofill-8863364"));
        assertFalse(AdManager.rewardVideoManager.rvLoaded);
        String answer = gameShowsRewardedVideo(false);
        assertEquals("__TG_CALLBACK_7('{\"code\":-1,\"msg\":\"ad failed\",\"data\":null}')", answer);
    }

    /**
     * Returns the first report or request with the prefix, with escaped quotes undone so that
     * bodies can be matched as plain JSON.
     */
    String report(String path) {
        synchronized (server) {
            for (String r : all(server)) {
                if (r.startsWith(path)) return r.replace("\\\"", "\"");
            }
        }
        return null;
    }

    @Test
    public void rewardedVideoLoadedAgainWhileItsFirstRoundRunsRequestsEachUnitOnce() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        AdManager.currentActivity = game;
        // In the strings given to AdShowJobsTest.placement, the number after ':' is the unit's
        // placement price, here -1 for both units; the request report later shows p 300 for a unit
        // named 4001@300.
        com.ads.core.AdPlacement placement = GsonUtils.fromJson(AdShowJobsTest.placement("rv", "4001@300:-1", "4002@200:-1"), com.ads.core.AdPlacement.class);
        // The game screen's preload, and another before any unit has answered.
        AdManager.loadRewardVideoAd(game, placement, true);
        AdManager.loadRewardVideoAd(game, placement, true);
        // Once the request for the second unit appears, a further 500 ms lets any duplicate
        // request arrive before counting.
        await(() -> AdShowJobsTest.requests(server, "\"ui\":\"4002@200\"") >= 1);
        long settled = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > settled);
        // One request for each unit: the second load did not request either unit again.
        assertEquals(1, AdShowJobsTest.requests(server, "\"ui\":\"4001@300\""));
        assertEquals(1, AdShowJobsTest.requests(server, "\"ui\":\"4002@200\""));
    }

    @Test
    public void biddingUnitsTakeTheSdkPriceTheWinnerShowsAndTheReportsCarryTheWaterfall() {
        rvPlacementArrives(AdShowJobsTest.placement("rv", "4001@300:-1", "4002@500:-1", "nofill-4004:-1", "4003:100"));
        // The adapters are fetched from the manager's cache by unit id to inspect the notices sent
        // to the loser and the winner.
        RewardVideoAD low = ((RewardVideoAdAdapter) AdManager.rewardVideoManager.cache.get("4001@300")).getRewardVideoAd();
        RewardVideoAD high = ((RewardVideoAdAdapter) AdManager.rewardVideoManager.cache.get("4002@500")).getRewardVideoAd();
        // A single v3 request report sums up the waterfall, with one entry per unit tried.
        await(() -> reports("/api/v3/ad/req") == 1);
        String request = report("/api/v3/ad/req");
        assertTrue(request, request.contains("\"wf_sid\":\"sid-rv\"") && request.contains("\"plc_id\":\"rv\""));
        // Each entry holds ui for the unit id, p for the price, empty code and msg on a fill, m 1
        // when filled and ni for the network type 3.
        assertTrue(request, request.contains("{\"ui\":\"4001@300\",\"p\":300,\"code\":\"\",\"msg\":\"\",\"m\":1,\"ni\":3}"));
        assertTrue(request, request.contains("{\"ui\":\"4002@500\",\"p\":500,\"code\":\"\",\"msg\":\"\",\"m\":1,\"ni\":3}"));
        // The unfilled unit keeps p -1, has m 0 and carries code 5004.
        assertTrue(request, request.contains("{\"ui\":\"nofill-4004\",\"p\":-1,\"code\":\"5004\",\"msg\":\"\",\"m\":0,\"ni\":3}"));
        // A unit priced below an ad already held is not requested.
        assertFalse(request, request.contains("4003"));

        String answer = gameShowsRewardedVideo(false);
        assertTrue(answer, answer.contains("\"code\":1"));
        Map<String, Object> win = new HashMap<>();
        win.put("expectCostPrice", 500);
        win.put("highestLossPrice", 300);
        // The winner at 500 is told its price and the highest losing price, 300.
        assertEquals(win, high.winNotice);
        Map<String, Object> loss = new HashMap<>();
        loss.put("winPrice", 500);
        loss.put("lossReason", 1);
        loss.put("adnId", 2);
        // The loser is told the winning price 500, loss reason 1 and adnId 2.
        assertEquals(loss, low.lossNotice);
        String expose = report("/api/v1/track/ad");
        // The expose track carries the waterfall sid and the winning unit with v 500.
        assertTrue(expose, expose.contains("\"ad_action\":\"ad_expose\"") && expose.contains("\"wf_sid\":\"sid-rv\"")
                && expose.contains("\"adNetworkRitId\":\"4002@500\",\"v\":500"));
    }

    @Test
    public void groMoreUnitOutbidsGdtAndItsShowAndRewardReportsCarryItsPriceAndRequestId() {
        // GroMore starts up 100 ms after its config loads (PangleSdkManager); the looper runs that before the game's calls.
        PangleSdkManager.getInstance().init(RuntimeEnvironment.getApplication(), "1200", null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The replace turns the last unit's network_type from 3 into 100, so gm@400 is served
        // through the other network and at 400 outbids 4001@300.
        rvPlacementArrives(AdShowJobsTest.placement("rv", "4001@300:-1", "gm@400:-1").replace("-1,\"network_type\":3,\"app_id\":\"1200\"}]", "-1,\"network_type\":100,\"app_id\":\"1200\"}]"));
        assertTrue(gameShowsRewardedVideo(false).contains("\"code\":1"));
        await(() -> reports("/api/v1/ad/done") == 1);
        for (String path : new String[]{"/api/v1/track/ad", "/api/v1/ad/done"}) {
            String report = report(path);
            // Both reports carry the winner's unit id, the price 400 and a request_id starting
            // with gm@400-.
            assertTrue(report, report.contains("\"adNetworkRitId\":\"gm@400\",\"v\":400,\"request_id\":\"gm@400-"));
        }
    }
}
