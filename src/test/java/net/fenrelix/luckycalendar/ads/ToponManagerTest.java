/*
 * Drives the game screen's ad calls with every placement set to ad_own 0, so rewarded,
 * interstitial, native and splash requests go through ToponManager. It then checks the JavaScript
 * answers the game gets in Cocos2dxJavascriptJavaBridge.evaluated and the reports the backend
 * server records. setUp starts the app and server, overwrites the six placement configs, empties
 * ToponManager's static caches and opens a GameActivity. Each test then makes a bridge call and
 * waits on the answer list or on the server's report counts. The game helper closes a shown ad
 * whenever the answer only comes after the close.
 */
package net.fenrelix.luckycalendar.ads;

import static com.ad.manager.AdJobsTest.await;
import static com.ad.manager.AdJobsTest.findAd;
import static com.ad.manager.AdJobsTest.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.ad.manager.AdJobsTest;
import com.ad.manager.AdManager;
import com.ads.core.AdPlacement;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.blankj.utilcode.util.GsonUtils;

import net.fenrelix.answer.model.Configs;
import net.fenrelix.answer.ui.GameActivity;
import net.fenrelix.bridge.CocosBridge;
import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.settings.DataHelper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.BackendServer;

/**
 * The TopOn fallback: with ad_own 0 the game's ad requests go through ToponManager (its SDK
 * stand-in fills any placement with an id) and the game is answered as with the app's own ads.
 */
@RunWith(RobolectricTestRunner.class)
public class ToponManagerTest {
    BackendServer server;
    GameActivity game;
    // The app's default TopOn units; the game names them in its calls (ToponManager's own copies
    // are empty here, see the report on AppContextHolder).
    String rvUnit, intUnit;

    @Before
    public void setUp() throws Exception {
        // Starts the app together with the backend that receives the reports; tearDown stops that
        // server.
        server = AdJobsTest.startApp(1800000, 1);
        for (String key : new String[]{"rv", "int", "full", "native_normal", "native_small", "splash"}) {
            // Each placement gets ad_own 0 and its own key as plc_id, which sends the request to
            // ToponManager rather than to the app's own ads.
            AdManager.putAdConfig(key, GsonUtils.fromJson("{\"ad_own\":0,\"plc_id\":\"" + key + "\"}", AdPlacement.class));
        }
        // ToponManager's caches are static, so without clearing them a ready ad or a LOADING state
        // from an earlier test would carry into this one.
        ToponManager.rvAds.clear();
        ToponManager.rvLoadStates.clear();
        ToponManager.interstitialAds.clear();
        // Built after the configs are written, so the screen sees ad_own 0 when it sets up.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        rvUnit = game.getString(R.string.UNIT_RV_DEFAULT);
        intUnit = game.getString(R.string.UNIT_INT_DEFAULT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The game's call; answers the first thing the game is told, closing a shown ad if the answer waits for it. */
    String game(String call) {
        CocosBridge.nativeFunc(call);
        // Waits for whichever comes first: an answer, or an ad view on screen, since some answers
        // are held until a shown ad closes.
        await(() -> !Cocos2dxJavascriptJavaBridge.evaluated.isEmpty() || findAd(game) != null);
        View ad = findAd(game);
        // An ad on screen with no answer yet means the answer waits for the close; child 1 of the
        // ad view is its close mark, so clicking it removes the ad.
        if (ad != null && Cocos2dxJavascriptJavaBridge.evaluated.isEmpty()) {
            ((ViewGroup) ad).getChildAt(1).performClick();
        }
        await(() -> !Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());
        // Removing the answer leaves the list empty for the next call in the same test.
        return Cocos2dxJavascriptJavaBridge.evaluated.remove(0);
    }

    @Test
    public void rewardedVideoGoesThroughTopOnAndAnswersOneAfterTheRewardReport() {
        // The app's own rewarded ad is not available, so a show can only be served through TopOn.
        assertFalse(AdManager.isAdAvailable("rv"));
        // The game screen preloads TopOn's rewarded unit when the app's own is off.
        ATRewardVideoAd ad = ToponManager.getOrCreateRewardVideo(game, rvUnit);
        // Waits for the preload to fill, so the show call finds a ready ad.
        await(ad::isAdReady);
        String answer = game("{\"func\":\"adShowRv\",\"callback\":5,\"unitId\":\"" + rvUnit + "\",\"scenario\":\"level\"}");
        System.out.println("game: " + answer);
        // The answer comes only after game() has closed the ad and the reward is reported: code 1,
        // msg ok, null data.
        assertEquals("__TG_CALLBACK_5('{\"code\":1,\"msg\":\"ok\",\"data\":null}')", answer);
        // Exactly one done report for the reward; tracking reports are bounded only from below,
        // since one show may give more than two.
        assertEquals(1, reports(server, "/api/v1/ad/done"));
        assertTrue(reports(server, "/api/v1/track/ad") >= 2);
    }

    @Test
    public void interstitialGoesThroughTopOnAndAnswersOnShowAndClose() {
        // For an interstitial the first answer comes on show, so game() returns while the ad is
        // still on screen.
        String shown = game("{\"func\":\"adShowInt\",\"callback\":6,\"unitId\":\"" + intUnit + "\",\"scenario\":\"pass\"}");
        assertTrue(shown, shown.contains("\"code\":1,\"msg\":\"ok\""));
        ((ViewGroup) findAd(game)).getChildAt(1).performClick();
        // Closing the ad produces a second answer, this one with msg close.
        await(() -> !Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());
        assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.get(0).contains("\"msg\":\"close\""));
    }

    @Test
    public void rewardedVideoWithTopOnOffByConfigIsNone() {
        Configs configs = DataHelper.getConfigs();
        // With wfEnableTopon saved as 0, getRewardVideoAd returns null for the same unit that
        // fills in the other tests.
        configs.wfEnableTopon = 0;
        DataHelper.saveConfigs(configs);
        assertNull(ToponManager.getRewardVideoAd(game, rvUnit));
    }

    @Test
    public void interstitialThatCannotFillAnswersMinusOne() {
        // A blank unit id has no ad behind it, so the load fails and the game is answered -1
        // without any ad being shown.
        String answer = game("{\"func\":\"adShowInt\",\"callback\":8,\"unitId\":\" \",\"scenario\":\"pass\"}");
        assertTrue(answer, answer.contains("\"code\":-1"));
        // The load failure is reported with TopOn's code and message.
        await(() -> {
            // The reports list is read under the server's lock because it may be written from the
            // server's own thread.
            synchronized (server) {
                // The report must carry TopOn's error code and description in exactly this text
                // form.
                return server.reports.stream().anyMatch(r -> r.contains("\"ad_get_error\"") && r.contains("code:[ 4001 ]desc:[ no fill ]"));
            }
        });
    }

    @Test
    public void rewardedLoadThatFillsIsReadyAndOneThatFailsGoesBackToIdle() {
        ATRewardVideoAd filled = ToponManager.getOrCreateRewardVideo(game, rvUnit);
        ATRewardVideoAd failed = ToponManager.getOrCreateRewardVideo(game, " ");
        // Right after the call the failing unit is LOADING, because its failure comes back later
        // on the main looper, so this check comes before any await.
        assertEquals(ToponManager.STATUS_LOADING, (int) ToponManager.rvLoadStates.get(" "));
        // A failed load puts the state back to IDLE so the unit can be loaded again, while the
        // filled one stays LOADED.
        await(() -> ToponManager.rvLoadStates.get(" ") == ToponManager.STATUS_IDLE);
        assertTrue(filled.isAdReady());
        assertEquals(ToponManager.STATUS_LOADED, (int) ToponManager.rvLoadStates.get(rvUnit));
        assertFalse(failed.isAdReady());
        // Between them the two loads give exactly two ad tracking reports.
        await(() -> reports(server, "/api/v1/track/ad") == 2);
    }

    @Test
    public void nativeGoesThroughTopOnIntoTheGamesContainerAndReportsExposeAndClick() {
        Configs configs = DataHelper.getConfigs();
        // aNativeShowBig 1 selects the big native unit, which is checked below against
        // UNIT_NATIVE_BIG_DEFAULT.
        configs.aNativeShowBig = 1;
        DataHelper.saveConfigs(configs);
        // This call has no callback, so the test waits on the expose report instead of an answer.
        CocosBridge.nativeFunc("{\"func\":\"adShowNative\",\"y\":0}");
        await(() -> reports(server, "/api/v1/track/ad") == 1);
        // The native ad ends up in a NativeAdContainer somewhere under the content view, located
        // by the depth-first find below.
        NativeAdContainer container = find(game.findViewById(android.R.id.content), NativeAdContainer.class);
        assertEquals(game.getString(R.string.UNIT_NATIVE_BIG_DEFAULT), container.unitId);
        ((ViewGroup) container.adView.getChildAt(0)).getChildAt(0).performClick();
        // The click is the second report, and both reports carry ad_type native.
        await(() -> reports(server, "/api/v1/track/ad") == 2);
        assertEquals(2, server.reports.stream().filter(r -> r.contains("\"ad_type\":\"native\"")).count());
    }

    @Test
    public void splashGoesThroughTopOnTellsTheGameAndShowsInTheSplashLayout() {
        // Back from the background (event 400), the game screen asks for a splash.
        game.showSplashAd();
        await(() -> !Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());
        // The game is told splashLoaded as soon as the load fills, before the ad is shown.
        assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.get(0).contains("splashLoaded"));
        // It is shown half a second later.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The ad view is the first child of splash_container.
        ViewGroup ad = (ViewGroup) ((ViewGroup) game.findViewById(R.id.splash_container)).getChildAt(0);
        // The ad is clicked, then closed through child 1; the close removes the whole splash
        // layout, so splash_container is gone afterwards.
        ad.getChildAt(0).performClick();
        ad.getChildAt(1).performClick();
        assertNull(game.findViewById(R.id.splash_container));
        // Exactly two tracking reports, and both have ad_type splash.
        await(() -> reports(server, "/api/v1/track/ad") == 2);
        assertEquals(2, server.reports.stream().filter(r -> r.contains("\"ad_type\":\"splash\"")).count());
    }

    /**
     * Depth-first search: returns the view itself if it has the type, else the first match among
     * its children in order. It returns null when nothing matches, including for a null view,
     * since isInstance is false for null and null is not a ViewGroup.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
