/*
 * Drives CocosBridge.nativeFunc with the JSON the game sends, runs the main looper and compares
 * what Cocos2dxJavascriptJavaBridge.evaluated recorded. A result is either a
 * __TG_CALLBACK_n('json') answer to the call's callback number or a __TG_NATIVE_CALL('json')
 * message the app starts itself. Each test gets its own BackendServer, default Configs and a
 * set-up GameActivity, and tearDown resets the statics they leave behind. The ad and security-sync
 * tests wait on work that runs off the main thread, using await on the test server's reports or on
 * the evaluated list.
 */
package net.fenrelix.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import net.fenrelix.answer.ui.QuestionnaireDialog;
import net.fenrelix.luckycalendar.ads.NativeAdContainer;
import net.fenrelix.luckycalendar.ui.WebActivity;
import java.io.File;
import static org.robolectric.Shadows.shadowOf;
import static com.ad.manager.AdJobsTest.await;
import static com.ad.manager.AdJobsTest.findAd;
import static com.ad.manager.AdJobsTest.reports;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ad.manager.AdManager;
import com.ads.core.AdPlacement;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.JsonParser;
import com.umeng.analytics.MobclickAgent;

import net.fenrelix.answer.BaseApplicationTest;
import net.fenrelix.answer.model.Configs;
import net.fenrelix.answer.model.MessageEvent;
import net.fenrelix.answer.ui.RewardDialog;
import net.fenrelix.core.R;
import net.fenrelix.answer.ui.GameActivity;
import net.fenrelix.luckycalendar.model.User;
import net.fenrelix.luckycalendar.settings.DataHelper;
import net.fenrelix.luckycalendar.settings.WechatHelper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import net.fenrelix.answer.ui.GameFlowsTest;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.zenbedex.android.device.info.DeviceIdProvider;
import cn.zenbedex.android.shell.FMAgentTest;
import standin.BackendServer;
import standin.ConfigServer;
import remote.binder.id.service.IdServiceStub;

/** The game's calls into the app (CocosBridge.nativeFunc) and the app's calls to the game, as the game sees them. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class CocosBridgeTest {

    /** Replies reach the main thread, as on a device (see GameFlowsTest.deviceVm). */
    @BeforeClass
    public static void deviceVm() {
        GameFlowsTest.deviceVm();
    }

    @AfterClass
    public static void jvm() {
        // Counterpart of deviceVm; it runs once, after the last test in this class.
        GameFlowsTest.jvm();
    }

    /**
     * The test's backend: its url is the endpoint that getServerConfig reports, its reports list
     * is read by blackboxSyncs and reports(), its down flag makes requests fail, and pendingExt is
     * attached to the next login reply.
     */
    BackendServer server;
    /**
     * Built in setUp; bridge calls act on it (clipboard, started intents, permission requests),
     * and tearDown takes it off the event bus.
     */
    GameActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // utilcode keeps the first Application it met; on a device that is the process's only one, here each test has its own.
        com.blankj.utilcode.util.Utils.init(app);
        // Started before the configs are saved and the screen is built, so the app's endpoint is
        // in place from the start.
        server = GameFlowsTest.startServer();
        // Every test starts from default Configs, and tests turn flags on by changing fields of
        // DataHelper.getConfigs() directly.
        DataHelper.saveConfigs(new Configs());
        // setup() takes the activity through create, start and resume, and the idle that follows
        // runs whatever those steps posted before any test call.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        // The app's statics outlive a test: leave no WeChat client, default configs and no screen on the event bus for the next one.
        java.lang.reflect.Field wxApi = WechatHelper.class.getDeclaredField("wxApi");
        // wxApi is a private static field, hence setAccessible and a null instance in the set
        // below.
        wxApi.setAccessible(true);
        wxApi.set(null, null);
        DataHelper.saveConfigs(new Configs());
        EventBus.getDefault().unregister(activity);
        server.stop();
    }

    /** What the game receives after one call. */
    List<String> call(String json) {
        // Cleared first so the result holds only what this one call produced.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        CocosBridge.nativeFunc(json);
        // Replies are posted to the main thread, so they only appear in evaluated after the looper
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        // A copy, so a later clear of the shared list does not change what this call returned.
        return new ArrayList<>(Cocos2dxJavascriptJavaBridge.evaluated);
    }

    static List<String> answer(int callback, String json) {
        // For example, answer(1, "{\"code\":1}") gives the single entry
        // __TG_CALLBACK_1('{"code":1}'), the JSON placed inside single quotes as it is.
        return Collections.singletonList("__TG_CALLBACK_" + callback + "('" + json + "')");
    }

    static List<String> toGame(String json) {
        // Same shape as answer, but for messages the app sends on its own, which carry no callback
        // number.
        return Collections.singletonList("__TG_NATIVE_CALL('" + json + "')");
    }


    @Test
    public void infoGettersAnswerTheGame() {
        DataHelper.saveToken("tok-1");
        // The saved token comes back as the data of the callback-1 answer.
        assertEquals(answer(1, "{\"code\":1,\"msg\":\"ok\",\"data\":\"tok-1\"}"), call("{\"func\":\"getToken\",\"callback\":1}"));
        DataHelper.saveUser(GsonUtils.fromJson("{\"uid\":\"u1\",\"nickname\":\"Li\"}", User.class));
        // The user is answered with every field, null strings and zero numbers included, not only
        // the two that were saved.
        assertEquals(answer(2, "{\"code\":1,\"msg\":\"ok\",\"data\":{\"uid\":\"u1\",\"token\":null,\"skey\":null,\"timestamp\":0,\"nickname\":\"Li\",\"avatar\":null,"
                + "\"invite_qrcode\":null,\"source\":null,\"reg_sc2\":null,\"risk_level\":0,\"wx_openid\":null}}"), call("{\"func\":\"getUserInfo\",\"callback\":2}"));
        assertEquals(answer(3, "{\"code\":1,\"msg\":\"ok\",\"data\":{\"app_name\":\"Answer\",\"endpoint\":\"" + server.url() + "\",\"app_id\":\"YOUR_APP_ID\"}}"),
                call("{\"func\":\"getServerConfig\",\"callback\":3}"));
        String device = call("{\"func\":\"getDeviceInfo\",\"callback\":4}").get(0);
        // Only a few device fields are checked, since the rest depend on the runtime; the model
        // reads "robolectric" under Robolectric.
        assertTrue(device, device.startsWith("__TG_CALLBACK_4('{\"code\":1,\"msg\":\"ok\",\"data\":{") && device.contains("\"device_model\":\"robolectric\"") && device.contains("\"is_audit\":0"));
        assertEquals(answer(5, "{\"code\":1,\"msg\":\"ok\",\"data\":1}"), call("{\"func\":\"isNetworkConnected\",\"callback\":5}"));
    }

    @Test
    public void actionsAndTheQuestionnaire() throws Exception {
        // A call with no callback number gets no answer, but the event name and its parameter map
        // reach the analytics stub as "ev {k=v}".
        assertEquals(Collections.emptyList(), call("{\"func\":\"logEvent\",\"eventName\":\"ev\",\"params\":{\"k\":\"v\"}}"));
        assertEquals("ev {k=v}", MobclickAgent.events.get(MobclickAgent.events.size() - 1));
        // The apostrophe in "it's" reaches the clipboard unchanged, while the answer itself only
        // carries data 1.
        assertEquals(answer(3, "{\"code\":1,\"msg\":\"ok\",\"data\":1}"), call("{\"func\":\"copyText\",\"text\":\"it's\",\"callback\":3}"));
        assertEquals("it's", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // Toasts from earlier steps stay counted, so the check is one more than this baseline.
        int toasts = ShadowToast.shownToastCount();
        assertEquals(Collections.emptyList(), call("{\"func\":\"showToast\",\"msg\":\"hi\",\"durationIsLong\":1}"));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        DataHelper.getConfigs().aQuestionnaireCheck = 1;
        DataHelper.prefs.remove("questionnaire_checked");
        // contains is used because an answerCallback may produce more than one entry; at question
        // index 2 it still opens no dialog.
        assertTrue(call("{\"func\":\"answerCallback\",\"rewardAmount\":5,\"questionIndex\":2,\"callback\":6}").contains(answer(6, "{\"code\":1,\"msg\":\"ok\",\"data\":1}").get(0)));
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        // With the check on and its pref removed, question index 3 is the one that opens the
        // questionnaire.
        assertTrue(call("{\"func\":\"answerCallback\",\"rewardAmount\":5,\"questionIndex\":3,\"callback\":7}").contains(answer(7, "{\"code\":1,\"msg\":\"ok\",\"data\":1}").get(0)));
        assertTrue(ShadowDialog.getLatestDialog() instanceof QuestionnaireDialog);
        call("{\"func\":\"answerCallback\",\"rewardAmount\":5,\"questionIndex\":4,\"callback\":8}");
        // Index 4 opens no second dialog: the questionnaire from index 3 is still the only one
        // shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void locationPermissionIsCheckedRequestedAndItsGrantToldToTheGame() {
        String location = "{\"func\":\"%s\",\"permission\":\"location\",\"callback\":4}";
        // Before any grant, the location check answers 0.
        assertEquals(answer(4, "{\"code\":1,\"msg\":\"ok\",\"data\":0}"), call(String.format(location, "checkPermission")));
        // The request answers 1 at once; whether the user allowed it reaches the game later, as
        // its own message.
        assertEquals(answer(4, "{\"code\":1,\"msg\":\"ok\",\"data\":1}"), call(String.format(location, "requestPermission")));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request asks for more than one permission, with fine location at index 1.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[1]);

        // The user allows it.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // Both requested permissions come back granted, so the activity tells the game with
        // permissionGranted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toGame("{\"func\":\"permissionGranted\",\"isGranted\":1,\"permission\":\"location\"}"), Cocos2dxJavascriptJavaBridge.evaluated);
        assertEquals(answer(4, "{\"code\":1,\"msg\":\"ok\",\"data\":1}"), call(String.format(location, "checkPermission")));
        // A permission the bridge does not map is answered as granted.
        assertEquals(answer(5, "{\"code\":1,\"msg\":\"ok\",\"data\":1}"), call("{\"func\":\"checkPermission\",\"permission\":\"camera\",\"callback\":5}"));
    }

    @Test
    public void intentsOpenAppsPagesAndInstaller() throws Exception {
        // Not installed yet, so the check answers 0.
        assertEquals(answer(1, "{\"code\":1,\"msg\":\"ok\",\"data\":0}"), call("{\"func\":\"checkAppInstalled\",\"packageName\":\"com.tencent.mobileqq\",\"callback\":1}"));
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(activity.getPackageManager()).installPackage(qq);
        assertEquals(answer(2, "{\"code\":1,\"msg\":\"ok\",\"data\":1}"), call("{\"func\":\"checkAppInstalled\",\"packageName\":\"com.tencent.mobileqq\",\"callback\":2}"));

        // openApp starts the app's launcher screen, when it has one.
        assertEquals(Collections.emptyList(), call("{\"func\":\"openApp\",\"packageName\":\"com.tencent.mobileqq\"}"));
        // The package is installed but has no activity for MAIN and LAUNCHER, so openApp starts
        // nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ComponentName qqMain = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(qqMain);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(qqMain, launcher);
        call("{\"func\":\"openApp\",\"packageName\":\"com.tencent.mobileqq\"}");
        // Once the launcher filter is registered, openApp starts exactly that component.
        assertEquals(qqMain, shadowOf(activity).getNextStartedActivity().getComponent());

        // joinQQGroup: when QQ cannot take the group link, the group number is copied and the user told so.
        String join = "{\"func\":\"joinQQGroup\",\"groupId\":\"123456\",\"groupKey\":\"k1\",\"callback\":%d}";
        int toasts = ShadowToast.shownToastCount();
        // The answer is still 1 when no activity takes the group link, even though nothing is
        // started.
        assertEquals(answer(3, "{\"code\":1,\"msg\":\"ok\",\"data\":1}"), call(String.format(join, 3)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("123456", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        Intent groupLink = new Intent();
        // The expected link ends with the groupKey k1, url-encoded; the group number is not part
        // of it.
        groupLink.setData(android.net.Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3Dk1"));
        ResolveInfo qqLink = new ResolveInfo();
        qqLink.activityInfo = new ActivityInfo();
        qqLink.activityInfo.packageName = qqMain.getPackageName();
        qqLink.activityInfo.name = "com.tencent.open.agent.AgentActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(groupLink, qqLink);
        // Now that an activity resolves the link, the same call starts it, and the copy-and-toast
        // path seen with callback 3 is not the one taken.
        assertEquals(answer(4, "{\"code\":1,\"msg\":\"ok\",\"data\":1}"), call(String.format(join, 4)));
        assertEquals(groupLink.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // An ftp url starts nothing; the http one below opens WebActivity with the url in its
        // "url" extra.
        call("{\"func\":\"openUrl\",\"path\":\"ftp://127.0.0.1/x\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        call("{\"func\":\"openUrl\",\"path\":\"http://127.0.0.1/x\"}");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/x", web.getStringExtra("url"));

        File apk = new File(activity.getCacheDir(), "a.apk");
        // The file does not exist yet, so nothing is started.
        call("{\"func\":\"installApk\",\"apkPath\":\"" + apk.getPath() + "\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        apk.createNewFile();
        // The file now exists (still empty) and installApk starts a view intent with the
        // package-archive type, its uri coming from the app's file provider authority.
        call("{\"func\":\"installApk\",\"apkPath\":\"" + apk.getPath() + "\"}");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.ixnetor.yqldty3.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void loginWxAsksWechatToSignIn() {
        // Sets the static client that tearDown clears again.
        WechatHelper.init(activity);
        // loginWx answers nothing right away; the sign-in is only sent.
        assertEquals(Collections.emptyList(), call("{\"func\":\"loginWx\",\"callback\":9}"));
        // The first request the client sent is a SendAuth.Req asking for the userinfo scope.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WechatHelper.getWxApi().sentRequests.get(0)).scope);
    }

    @Test
    public void adFunctionsAnswerWithTheirCodes() {
        // Placements for rewarded, interstitial and full-screen ads, all with ad_own 0.
        for (String key : new String[]{"rv", "int", "full"}) {
            AdManager.putAdConfig(key, GsonUtils.fromJson("{\"ad_own\":0,\"plc_id\":\"" + key + "\"}", AdPlacement.class));
        }
        DataHelper.saveUser(null);
        // With no saved user the call fails, here even without a unitId.
        assertEquals(answer(1, "{\"code\":-1,\"msg\":\"ad failed\",\"data\":null}"), call("{\"func\":\"adShowInt\",\"callback\":1}"));

        DataHelper.saveUser(GsonUtils.fromJson("{\"uid\":\"u1\",\"risk_level\":0}", User.class));
        // Neither the app's own ads nor TopOn are on: the game still gets its failure answer.
        assertEquals(answer(4, "{\"code\":-1,\"msg\":\"ad failed\",\"data\":null}"), call("{\"func\":\"adShowInt\",\"unitId\":\"int-1\",\"callback\":4}"));
        assertEquals(answer(5, "{\"code\":-1,\"msg\":\"ad failed\",\"data\":null}"), call("{\"func\":\"adShowRv\",\"unitId\":\"rv-1\",\"callback\":5}"));
        DataHelper.getConfigs().wfEnableTopon = 1;
        // With the flag on, interstitial and full-screen calls answer ok with null data in this
        // environment.
        assertEquals(answer(2, "{\"code\":1,\"msg\":\"ok\",\"data\":null}"), call("{\"func\":\"adShowInt\",\"unitId\":\"int-1\",\"callback\":2}"));
        assertEquals(answer(3, "{\"code\":1,\"msg\":\"ok\",\"data\":null}"), call("{\"func\":\"adShowFull\",\"unitId\":\"full-1\",\"callback\":3}"));

        DataHelper.getConfigs().aNativeShowBig = 1;
        call("{\"func\":\"adShowNative\"}");
        // With aNativeShowBig set to 1, the native ad view goes in as the first child of the
        // bridge's container.
        assertTrue(CocosBridge.container.getChildAt(0) instanceof NativeAdContainer);
        call("{\"func\":\"adHideNative\"}");
        // Hiding empties the container and also sets it to GONE.
        assertEquals(0, CocosBridge.container.getChildCount());
        assertEquals(View.GONE, CocosBridge.container.getVisibility());
    }

    /** The game's adShowRv; the player watches the ad to the end and closes it while the server takes the reward report, or is down. */
    List<String> watchRewardedVideo(int callback, boolean serverDown) {
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // Sent directly rather than through call(), because the ad loads off the main thread and a
        // single idle does not wait for it.
        CocosBridge.nativeFunc("{\"func\":\"adShowRv\",\"unitId\":\"rv-bridge\",\"scenario\":\"level\",\"callback\":" + callback + "}");
        // Stops waiting when the ad view shows up or when the game has already been answered, so a
        // failed load ends the wait too.
        await(() -> findAd(activity) != null || !Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());
        // Nothing answered before the close means the ad really was shown.
        assertEquals(Collections.emptyList(), Cocos2dxJavascriptJavaBridge.evaluated);
        // Set just before the close, so only requests sent after the ad closes, such as the reward
        // report, meet a failing server.
        server.down = serverDown;
        ((ViewGroup) findAd(activity)).getChildAt(1).performClick();
        await(() -> !Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());
        // Reset so that later steps reach the server again.
        server.down = false;
        return new ArrayList<>(Cocos2dxJavascriptJavaBridge.evaluated);
    }

    @Test
    public void rewardedVideoAnswersOkOnlyWhenTheServerTakesTheReward() {
        GameFlowsTest.login();
        DataHelper.rskInfo = null;
        DataHelper.getConfigs().wfEnableTopon = 1;
        AdManager.putAdConfig("rv", GsonUtils.fromJson("{\"ad_own\":0,\"plc_id\":\"rv\"}", AdPlacement.class));
        // With the server up, the reward report succeeds and the game gets code 1.
        assertEquals(answer(1, "{\"code\":1,\"msg\":\"ok\",\"data\":null}"), watchRewardedVideo(1, false));
        // The reward report fails after the ad has closed: no reward for the game.
        assertEquals(answer(2, "{\"code\":0,\"msg\":\"failed\",\"data\":null}"), watchRewardedVideo(2, true));

        // The same through the app's own ads, which stay valid for half an hour once loaded.
        DataHelper.getConfigs().wfCacheValidTime = 1800000;
        DataHelper.getConfigs().wfBiddingCacheValidTime = 1800000;
        // One own-network unit with price -1, set for the rv placement that the own ad path below
        // loads from.
        AdManager.putAdConfig("rv", GsonUtils.fromJson("{\"ad_own\":1,\"plc_id\":\"rv\",\"unit_list\":[{\"unit_id\":\"8863364\",\"price\":-1,\"network_type\":3,\"app_id\":\"1200\"}]}", AdPlacement.class));
        // Loads the rewarded ad now, so the adShowRv in watchRewardedVideo can show the cached
        // one.
        AdManager.loadRewardVideoAd(activity, AdManager.getAdConfig("rv"), true);
        // The game screen's preload has ended when its waterfall's result reaches the server.
        await(() -> reports(server, "/api/v3/ad/req") == 1);
        // Even from the own cache, a failed reward report makes the answer code 0, "failed".
        assertEquals(answer(3, "{\"code\":0,\"msg\":\"failed\",\"data\":null}"), watchRewardedVideo(3, true));
    }

    @Test
    public void refreshTdSyncsTheSecuritySessionOnceThenAtTheConfiguredInterval() {
        GameFlowsTest.login();
        // refreshTd answers nothing; the sync it starts goes to the server in the background.
        assertEquals(Collections.emptyList(), call("{\"func\":\"refreshTd\",\"eventType\":\"withdraw\"}"));
        await(() -> blackboxSyncs().size() == 1);
        // The first sync carries the event type the game passed in.
        assertTrue(blackboxSyncs().get(0), blackboxSyncs().get(0).contains("\"event_type\":\"withdraw\""));
        // Ten minutes on, as on a device, the last sync is long past: the configured interval alone holds the next one back.
        await(() -> DataHelper.prefs.getLong("zenbedex_refresh_time", 0L) > 0);
        DataHelper.prefs.put("zenbedex_refresh_time", 0L);
        // After 9 minutes of main-looper time there is still only the first sync.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertEquals(1, blackboxSyncs().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The tenth minute brings the second sync, so it comes after 9 minutes and within 10.
        await(() -> blackboxSyncs().size() == 2);
        // A sync that comes from the interval is sent with event type mkt_auto rather than the
        // game's one.
        assertTrue(blackboxSyncs().get(1), blackboxSyncs().get(1).contains("\"event_type\":\"mkt_auto\""));
    }

    @Test
    @Config(application = BaseApplicationTest.CheckUrlApp.class)
    public void refreshTdSendsTheSecuritySdkFactsWithItsConfigAndTheServersDeviceId() throws Exception {
        ConfigServer config = new ConfigServer();
        // Adds 70 to the codes the config server returns; the sync must carry exactly this list
        // back in "checks".
        config.codes.add(70);
        // The application class for this test reads its config url and public key from these
        // statics.
        BaseApplicationTest.CheckUrlApp.configUrl = config.url();
        BaseApplicationTest.CheckUrlApp.configKey = config.publicKey();
        Application app = RuntimeEnvironment.getApplication();
        // The bound id service reports support and returns only an oaid, which must show up in
        // vendorIds.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("vendor", "IdService"), new IdServiceStub() {
            @Override public boolean isSupported() { return true; }
            @Override public String getOaid() { return "oaid-1"; }
            @Override public String getVaid() { return null; }
            @Override public String getAaid() { return null; }
        });
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("office-5g");
        // The SSID set here is expected inside the WifiInfoProvider entry of the device facts.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // The server's directive on the login's reply starts the refresh.
        server.pendingExt = JsonParser.parseString("{\"refresh_td\":\"td1\"}").getAsJsonObject();
        GameFlowsTest.login();
        await(() -> blackboxSyncs().size() == 1);
        String sync = blackboxSyncs().get(0);
        // A report is "path body"; the text after the first space is the JSON body, and its
        // black_box field is turned back into facts by FMAgentTest.facts.
        JSONObject facts = FMAgentTest.facts(new JSONObject(sync.substring(sync.indexOf(' ') + 1)).getString("black_box"));
        assertEquals("[70]", facts.getJSONArray("checks").toString());
        assertTrue(facts.getString("vendorIds").contains("oaid-1"));
        assertTrue(facts.getJSONObject("device").getString("WifiInfoProvider").contains("office-5g"));
        // The deviceId in the facts must equal the one DeviceIdProvider gives for this app.
        assertEquals(DeviceIdProvider.getInstance().getDeviceId(app), facts.getString("deviceId"));
        // The event type is "td1", taken from the server's directive and not set by the game.
        assertTrue(sync.contains("\"event_type\":\"td1\""));
        // The config server is only stopped after every check above has passed.
        config.stop();
    }

    List<String> blackboxSyncs() {
        // The copy is made while holding the server object's monitor, since reports may be added
        // from another thread while the test reads them.
        synchronized (server) {
            List<String> syncs = new ArrayList<>();
            for (String r : server.reports) {
                // The prefix ends in a space, so only this exact path counts as a sync.
                if (r.startsWith("/api/v3/device/sync/blackbox ")) syncs.add(r);
            }
            return syncs;
        }
    }

    @Test
    public void appCallsTheGame() {
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // A key-up of the back key is passed to the game as onBackPressed.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toGame("{\"func\":\"onBackPressed\"}"), Cocos2dxJavascriptJavaBridge.evaluated);

        // The connection drops, then comes back on Wi-Fi; a broadcast with no change tells nothing.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // No active network gives isWifi 0 and isConnected 0.
        assertEquals(toGame("{\"func\":\"networkChanged\",\"isWifi\":0,\"isConnected\":0}"), connectivityBroadcast());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(toGame("{\"func\":\"networkChanged\",\"isWifi\":1,\"isConnected\":1}"), connectivityBroadcast());
        // A second broadcast in the same Wi-Fi state sends the game nothing.
        assertEquals(Collections.emptyList(), connectivityBroadcast());

        // Back from the background (event 400) with no splash ad to show.
        DataHelper.saveUser(null);
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        activity.onMessageEvent(new MessageEvent<>(400, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toGame("{\"loaded\":1,\"func\":\"splashLoaded\"}"), Cocos2dxJavascriptJavaBridge.evaluated);

        // The recommended-app reward's cash-out button takes the game to its withdraw page.
        RewardDialog reward = new RewardDialog(activity, "1.5");
        reward.show();
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // The cash-out button of a reward dialog for 1.5 sends the game to the withdraw page.
        reward.findViewById(R.id.re_cashout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toGame("{\"func\":\"jumpToPage\",\"page\":\"withdraw\"}"), Cocos2dxJavascriptJavaBridge.evaluated);
    }

    List<String> connectivityBroadcast() {
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idles a full second of looper time rather than only tasks already due, so work the
        // receiver posts with a short delay has run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return new ArrayList<>(Cocos2dxJavascriptJavaBridge.evaluated);
    }

    @Test
    public void unknownFuncAndMalformedJsonAnswerNothing() {
        // An unknown func gets no answer, even with a callback number.
        assertEquals(Collections.emptyList(), call("{\"func\":\"nope\",\"callback\":1}"));
        // Input that is not JSON gets no answer.
        assertEquals(Collections.emptyList(), call("{not json"));
    }
}
