/*
 * Runs ApiClient's calls through the real HTTP stack against a BackendServer on loopback, checking
 * both decoded data and the failure codes and messages passed to IDataBack. setUp uses reflection
 * to point BaseApplication's private primaryDomain at the server, then clears ApiClient's cached
 * API so it is rebuilt for that address. It also logs in, so every test starts with a stored
 * token, key and user. await turns each callback-style job into a Result and pumps the main looper
 * until the callback and the work in onResponse have finished. Tests steer the replies by changing
 * server fields, switching users by logging in again, or queuing ext directives.
 */
package net.fenrelix.luckycalendar.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ad.manager.AdManager;
import com.ads.core.ApiResponse;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.fenrelix.answer.BaseApplication;
import net.fenrelix.answer.model.Configs;
import net.fenrelix.answer.model.MessageEvent;
import net.fenrelix.answer.model.RecommendApp;
import net.fenrelix.answer.model.RecommendReward;
import net.fenrelix.luckycalendar.api.model.BaseJsonHolder;
import net.fenrelix.luckycalendar.api.model.IDataBack;
import net.fenrelix.luckycalendar.api.model.JsonObjectHolder;
import net.fenrelix.luckycalendar.model.CheckAppList;
import net.fenrelix.luckycalendar.model.CheckVersionResp;
import net.fenrelix.luckycalendar.model.Photo;
import net.fenrelix.luckycalendar.model.User;
import net.fenrelix.luckycalendar.settings.DataHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.BackendServer;

/**
 * Every ApiClient job, run by the real client (HeaderInterceptor, retrofit, IDataBack) against the
 * backend stand-in on loopback, reached through the app's probed-domain setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApiClientTest.App.class)
public class ApiClientTest {

    /**
     * Used as the Robolectric application so BaseApplication's setup runs; getLaunchIntent returns
     * null for these tests.
     */
    public static class App extends BaseApplication {
        @Override
        public Intent getLaunchIntent() {
            return null;
        }
    }

    /**
     * Filled by the callbacks and read by await's polling loop. done and busy are volatile, and
     * done is written after data, code and msg, so once the loop sees done the other fields are
     * visible too.
     */
    static class Result<T> {
        volatile boolean done;
        /**
         * True while the base onResponse runs, so await keeps waiting after onSuccess or onFailure
         * until the ext directives handled there are done.
         */
        volatile boolean busy;
        T data;
        int code;
        String msg;
    }

    BackendServer server;
    User user;

    /** Runs a job and waits until its IDataBack has finished, ext directives included; code is 200 on success. */
    static <T> Result<T> await(Consumer<IDataBack<T>> job) {
        Result<T> r = new Result<>();
        job.accept(new IDataBack<T>() {
            @Override
            public void onSuccess(T result) {
                r.data = result;
                // Success is recorded as code 200, so tests can check one field for both outcomes.
                r.code = 200;
                r.done = true;
            }

            @Override
            public void onResponse(retrofit2.Call<JsonObjectHolder<T>> call, retrofit2.Response<JsonObjectHolder<T>> response) {
                r.busy = true;
                // The base onResponse decides between success and failure and acts on ext; done
                // can already be true in the middle of it, hence the busy bracket.
                super.onResponse(call, response);
                r.busy = false;
            }

            @Override
            public void onFailure(Throwable throwable, int code, String msg) {
                r.code = code;
                r.msg = msg;
                r.done = true;
            }
        });
        // Ten seconds at most; a job that never calls back fails the assertTrue below with "no
        // callback" instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while ((!r.done || r.busy) && System.currentTimeMillis() < end) {
            // Robolectric does not run the main looper by itself, so callbacks posted there run
            // only when it is idled on each pass.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("no callback", r.done);
        return r;
    }

    /** Logs in and keeps the token and user, as BaseApplication does with the login reply. */
    User login() {
        Result<User> r = await(ApiClient::login);
        assertEquals(200, r.code);
        // Later calls take their token and signing data from DataHelper, so the login reply has to
        // be stored there.
        DataHelper.saveToken(r.data.getToken());
        DataHelper.saveUser(r.data);
        return r.data;
    }

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        // primaryDomain is private, so reflection sets it on the running application instance.
        java.lang.reflect.Field f = BaseApplication.class.getDeclaredField("primaryDomain");
        f.setAccessible(true);
        f.set(BaseApplication.instance, server.url());
        // Without this, the cached API would keep the base address from an earlier test's server.
        ApiClient.clearApi();
        user = login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginIssuesTokenAndKeyThatLaterCallsCarry() {
        assertNotNull(user.getToken());
        // Login also stores the key in DataHelper.sKey and a clock offset in xTime; server and
        // test share one clock, so the offset stays within five seconds.
        assertEquals(user.getSkey(), DataHelper.sKey);
        assertTrue(Math.abs(DataHelper.xTime) < 5);
        // A signed call passes only with the key from this login.
        assertEquals(200, await(ApiClient::checkUser).code);
        // Replacing the key makes the same call fail with 403 bad sign, so the key must be part of
        // the signature.
        DataHelper.saveSKey("other");
        Result<?> bad = await(ApiClient::checkUser);
        assertEquals(403, bad.code);
        assertEquals("bad sign", bad.msg);
    }

    @Test
    public void inviteInfoAndProfileReturnTheLoggedInUser() {
        Result<User> r = await(ApiClient::getInviteInfo);
        assertEquals(user.getUid(), r.data.getUid());
        assertTrue(r.data.getInvite_qrcode().startsWith("invite:"));
        // getUserProfile is called on the raw API, with the IDataBack passed straight to enqueue
        // as the retrofit callback.
        Result<User> p = await(back -> ApiClient.getApi().getUserProfile().enqueue(back));
        assertEquals(user.getNickname(), p.data.getNickname());
        assertFalse(p.data.hasBindWx());
    }

    @Test
    public void wechatLoginBindsWxToTheUser() {
        Result<User> r = await(back -> ApiClient.wechatLogin("wxcode", back));
        assertEquals(user.getUid(), r.data.getUid());
        assertTrue(r.data.hasBindWx());
        // An empty code is refused with 400.
        Result<User> empty = await(back -> ApiClient.wechatLogin("", back));
        assertEquals(400, empty.code);
    }

    @Test
    public void uploadFileSendsMultipart() throws Exception {
        java.io.File file = java.io.File.createTempFile("shot", ".png");
        // Three bytes are enough; the returned url ends with the uid and the temp file's name.
        java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3});
        Result<Photo> r = await(back -> ApiClient.uploadFile(file, back));
        assertTrue(r.data.url.endsWith("/files/" + user.getUid() + "/" + file.getName()));
    }

    @Test
    public void callWithoutTokenFailsWithServerCode() {
        // With the token cleared, the server's 401 and its message reach onFailure unchanged.
        DataHelper.clearToken();
        Result<User> r = await(ApiClient::getInviteInfo);
        assertEquals(401, r.code);
        assertEquals("not logged in", r.msg);
    }

    @Test
    public void statusReturnsConfigs() {
        // Fields added to the server's status come back in Configs; need_wx_login is not set here,
        // so its 1 comes from the server's own status.
        server.status.addProperty("aRvShowCheck", 1);
        server.status.addProperty("audit", 1);
        Result<Configs> r = await(ApiClient::getUserStatus);
        assertEquals(1, r.data.aRvShowCheck);
        assertTrue(r.data.isAudit());
        assertEquals(1, r.data.need_wx_login);
        // Saving and reading back checks that Configs survives DataHelper's storage.
        DataHelper.saveConfigs(r.data);
        assertEquals(1, DataHelper.getConfigs().aRvShowCheck);
    }

    @Test
    public void configGetReturnsWhatIsStoredUnderTheCode() {
        // An object stored under a code comes back as a JsonObject that re-parses into
        // CheckAppList; an unknown code gives 404.
        server.putConfig("app_check_list", JsonParser.parseString("{\"list\":[\"com.a\",\"com.b\"]}").getAsJsonObject());
        Result<JsonObject> r = await(back -> ApiClient.getConfig("app_check_list", back));
        CheckAppList list = GsonUtils.fromJson(GsonUtils.toJson(r.data), CheckAppList.class);
        assertEquals(List.of("com.a", "com.b"), list.list);
        Result<JsonObject> missing = await(back -> ApiClient.getConfig("nothing", back));
        assertEquals(404, missing.code);
    }

    @Test
    public void checkUserRefreshesClockOffset() {
        // An offset of 1000 stored beforehand is brought back to near zero by checkUser.
        DataHelper.saveXTime(1000);
        Result<JsonObject> r = await(ApiClient::checkUser);
        assertEquals(user.getUid(), r.data.get("uid").getAsString());
        assertTrue(Math.abs(DataHelper.xTime) < 5);
    }

    @Test
    public void inviteBindsOnceToAnotherUsersCode() {
        // The invite code is the qrcode text after "invite:". The second login makes another user,
        // whose bind names the first user as inviter. A repeat bind gives 409, and after one more
        // login an unknown code gives 404.
        String code = await(ApiClient::getInviteInfo).data.getInvite_qrcode().substring("invite:".length());
        login();
        Result<Object> r = await(back -> ApiClient.bindInvite(code, back));
        assertEquals(user.getUid(), ((Map<?, ?>) r.data).get("inviter"));
        assertEquals(409, await(back -> ApiClient.bindInvite(code, back)).code);
        login();
        assertEquals(404, await(back -> ApiClient.bindInvite("NOPE", back)).code);
    }

    @Test
    public void versionCheckComparesTheAppsVersionCode() {
        // With appVersionCode 10, for example, latest is 12. When min equals latest the update
        // mode is 2; with min 0 it is 1; with latest 0 it is 0.
        server.latestVersionCode = Integer.parseInt(DataHelper.appVersionCode) + 2;
        server.minVersionCode = server.latestVersionCode;
        CheckVersionResp forced = await(ApiClient::checkVersion).data;
        assertEquals(2, forced.update_mode);
        assertTrue(forced.pkg_url.endsWith(server.latestVersionCode + ".apk"));
        server.minVersionCode = 0;
        assertEquals(1, await(ApiClient::checkVersion).data.update_mode);
        server.latestVersionCode = 0;
        assertEquals(0, await(ApiClient::checkVersion).data.update_mode);
    }

    @Test
    public void realNameRejectsEmptyNameAndBadId() {
        // An empty name gives "real name required"; the short id "123" is also refused with 400; a
        // valid pair reports adult true.
        Result<Object> empty = await(back -> ApiClient.checkRealName("", "11010120000101001X", back));
        assertEquals(400, empty.code);
        assertEquals("real name required", empty.msg);
        assertEquals(400, await(back -> ApiClient.checkRealName("Li", "123", back)).code);
        Result<Object> ok = await(back -> ApiClient.checkRealName("Li", "11010120000101001X", back));
        assertEquals(true, ((Map<?, ?>) ok.data).get("adult"));
    }

    @Test
    public void recommendAppTrackAndReward() {
        // Before any track the reward is 0. After a download track it is the app's max_reward_yuan
        // of 1.5, but only once: the next read is 0 and no app is recommended. Tracking an unknown
        // aid gives 404.
        server.addApp(JsonParser.parseString("{\"aid\":\"a1\",\"app_name\":\"Own\",\"package\":\"com.own\","
                + "\"download_url\":\"https://dl.example/own.apk\",\"max_reward_yuan\":1.5}").getAsJsonObject());
        RecommendApp app = await(ApiClient::getRecommendApp).data;
        assertEquals("com.own", app.packageX);
        assertEquals(0f, await(ApiClient::getRecommendReward).data.getRewardYuan(), 0f);
        assertEquals(200, await(back -> ApiClient.reportRecommendTrack(app.aid, "download", back)).code);
        RecommendReward reward = await(ApiClient::getRecommendReward).data;
        assertEquals(1.5f, reward.getRewardYuan(), 0f);
        assertEquals(0f, await(ApiClient::getRecommendReward).data.getRewardYuan(), 0f);
        assertNull(await(ApiClient::getRecommendApp).data);
        assertEquals(404, await(back -> ApiClient.reportRecommendTrack("x", "show", back)).code);
    }

    @Test
    public void captchaVerify() {
        Result<Object> r = await(back -> ApiClient.verifyCaptcha("login", "tok", back));
        assertEquals("login", ((Map<?, ?>) r.data).get("scene"));
        assertEquals(400, await(back -> ApiClient.verifyCaptcha("login", "", back)).code);
    }

    @Test
    public void blackboxAndDeviceTokenSyncAreSignedForTheUser() {
        // token_type comes back as the string "1" for the blackbox sync and "2" for the device
        // token.
        Result<Object> box = await(back -> ApiClient.syncBlackbox("bb", "start", Collections.singletonMap("com.a", 1), back));
        assertEquals("1", ((Map<?, ?>) box.data).get("token_type"));
        Result<Object> token = await(back -> ApiClient.syncDeviceToken("dt", "refresh", back));
        assertEquals("2", ((Map<?, ?>) token.data).get("token_type"));
        // The signature covers the uid, so another user's uid fails.
        login();
        // Putting the first user back in DataHelper while the new login's token stays makes the
        // uid in the signature mismatch, so the sync gives 400.
        DataHelper.saveUser(user);
        assertEquals(400, await(back -> ApiClient.syncDeviceToken("dt", "", back)).code);
    }

    @Test
    public void adRequestReportAndDone() {
        List<ApiResponse> list = new ArrayList<>();
        list.add(new ApiResponse());
        // The placement comes back as a Gson map, where numbers are Double, hence 1.0 for ad_own.
        Result<Object> req = await(back -> ApiClient.requestAd("", "plc1", "rv", list, back));
        Map<?, ?> placement = (Map<?, ?>) req.data;
        assertEquals("plc1", placement.get("plc_id"));
        assertEquals(1.0, placement.get("ad_own"));
        assertFalse(((String) placement.get("wf_sid")).isEmpty());
        assertEquals(200, await(back -> ApiClient.reportAdTrack("s", "plc1", "rv", null, "ad_expose", "1", null, back)).code);
        assertTrue(server.reports.get(0).contains("\"ad_action\":\"ad_expose\""));
        assertTrue(server.reports.get(0).contains("\"ad_slot\":\"default\""));
        Result<JsonObject> done = await(back -> ApiClient.reportAdDone("s", "game", "rv", "csj", null, back));
        // done_count is 1 because this is the first done report in the test.
        assertEquals(1, done.data.get("done_count").getAsInt());
    }

    @Test
    public void trackAndTrackError() {
        assertEquals(200, await(back -> ApiClient.reportTrackError("api_domain", "x", back)).code);
        // Error tracks go to the v3 path; each report is stored as its path followed by its body.
        assertTrue(server.reports.get(0).startsWith("/api/v3/track/err "));
        assertTrue(server.reports.get(0).contains("\"type\":\"api_domain\""));
        Result<BaseJsonHolder> page = await(back -> ApiClient.reportTrack("page_home", null, back));
        // The reply to reportTrack carries the event name in msg.
        assertEquals("page_home", page.data.getMsg());
    }

    @Test
    public void httpErrorWithoutBodyReachesOnFailure() {
        // With down set, the server answers 503 without a body, and the client still calls
        // onFailure with that code and its own message.
        server.down = true;
        Result<JsonObject> r = await(ApiClient::checkUser);
        assertEquals(503, r.code);
        assertEquals("服务器处理请求出错", r.msg);
    }

    /**
     * Collects every MessageEvent posted while it is registered.
     */
    public static class Events {
        final List<MessageEvent<?>> received = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent<?> event) {
            received.add(event);
        }
    }

    @Test
    public void extDirectivesAreActedOnEvenOnFailure() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        AdManager.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // The next reply carries these ext keys.
        server.pendingExt = JsonParser.parseString("{\"refresh_td\":\"td1\",\"refresh_aliyun\":\"al1\",\"get_own_app\":\"1\","
                + "\"user_chk\":\"1\",\"wf_rv\":{\"ad_own\":1,\"plc_id\":\"rv1\"},\"wf_splash\":{\"plc_id\":\"sp1\"}}").getAsJsonObject();
        // The call fails with 400 because both arguments are empty, yet the ext in that reply is
        // still acted on.
        assertEquals(400, await(back -> ApiClient.verifyCaptcha("", "", back)).code);
        EventBus.getDefault().unregister(events);
        // Four events arrive, and the first is refresh_td's, with td1 as its data.
        // refresh_aliyun's value is kept in pendingAliyunRefresh, and wf_rv and wf_splash replace
        // the rv and splash ad configs.
        assertEquals(4, events.received.size());
        assertEquals(1000001, events.received.get(0).getCode());
        assertEquals("td1", events.received.get(0).getData());
        assertEquals(1000002, events.received.get(1).getCode());
        assertEquals(1000003, events.received.get(2).getCode());
        assertEquals(1000004, events.received.get(3).getCode());
        assertEquals("al1", DataHelper.pendingAliyunRefresh);
        assertEquals("rv1", AdManager.getAdConfig("rv").getPlacementId());
        assertEquals("sp1", AdManager.getAdConfig("splash").getPlacementId());
    }
}
