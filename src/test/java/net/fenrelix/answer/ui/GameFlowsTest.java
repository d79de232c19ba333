/*
 * Each test starts a BackendServer, sets BaseApplication's primaryDomain to it and signs in with
 * ApiClient.login, so a token and user are stored before GameActivity is built. With the VM name
 * set to Dalvik for the class, replies reach the main looper. until() therefore polls while idling
 * that looper, and await() turns a callback-style ApiClient call into a return value. Server
 * fields such as requireRealName, riskAction, appNotice and the version codes choose the replies a
 * flow sees. accountCheck() asks the server what it still requires of the user.
 */
package net.fenrelix.answer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.JsonObject;
import com.ixnetor.yqldty3.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import net.fenrelix.answer.BaseApplication;
import net.fenrelix.answer.model.Weixin;
import net.fenrelix.bridge.CocosBridge;
import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.api.ApiClient;
import net.fenrelix.luckycalendar.api.model.IDataBack;
import net.fenrelix.luckycalendar.model.User;
import net.fenrelix.luckycalendar.settings.DataHelper;
import net.fenrelix.luckycalendar.settings.WechatHelper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.security.device.api.SecurityDevice;

import standin.BackendServer;

/**
 * The game screen's flows that the backend's replies drive, run through GameActivity against the
 * backend stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class GameFlowsTest {
    BackendServer server;
    /**
     * Saved so jvm() can put the real VM name back after the class.
     */
    static String vmName;

    /**
     * On a device retrofit hands replies to the main thread, where GameActivity's callbacks touch
     * views; retrofit picks that platform by the VM's name, so this class gets its own retrofit.
     */
    @BeforeClass
    public static void deviceVm() {
        vmName = System.getProperty("java.vm.name");
        // Runs before any test builds a retrofit client, so the Dalvik choice holds for every test
        // here.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @AfterClass
    public static void jvm() {
        System.setProperty("java.vm.name", vmName);
    }

    public static class WeixinEvents {
        final List<Weixin> events = new ArrayList<>();

        @Subscribe
        public void on(Weixin weixin) {
            events.add(weixin);
        }
    }

    /**
     * The app's own main process, as on a device (a pid that no process here can have), pointed
     * through its probed-domain setting at a new backend stand-in on this machine.
     */
    public static BackendServer startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The same main-process setup as BaseApplicationTest, on a pid no local process can have.
        ShadowProcess.setPid(4194305);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = Process.myPid();
        process.processName = app.getPackageName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        BackendServer server = new BackendServer();
        // Bugly, once started, reports to the stand-in on this machine instead of its own server.
        com.tencent.bugly.crashreport.CrashReport.setServerUrl(server.url());
        // primaryDomain is not reachable from this package, so it is set through reflection on the
        // running instance.
        java.lang.reflect.Field domain = BaseApplication.class.getDeclaredField("primaryDomain");
        domain.setAccessible(true);
        domain.set(BaseApplication.instance, server.url());
        return server;
    }

    @Before
    public void setUp() throws Exception {
        server = startServer();
        login();
    }

    /** Signs in at the backend stand-in as the app does at start, and keeps the user as the app does. */
    public static void login() {
        ApiClient.clearApi();
        // A failed login makes await return null, and user.getToken() then fails the test before
        // any flow runs.
        User user = await(ApiClient::login);
        DataHelper.saveToken(user.getToken());
        DataHelper.saveUser(user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp's threads). */
    static void until(BooleanSupplier done) {
        // A 10 second deadline. The final idle runs whatever the last reply posted, even when the
        // loop ended on timeout.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Taps a view as the user does, then lets the main thread finish what the tap posted. */
    static void tap(View view) {
        // performClick runs the click listener at once; idle then runs anything it posted to the
        // main looper.
        view.performClick();
        idle();
    }

    /** Toasts the flows have shown. */
    static int toasts() {
        // Robolectric resets the count between tests, so the flows' assertions use absolute
        // numbers.
        return ShadowToast.shownToastCount();
    }

    static <T> T await(Consumer<IDataBack<T>> job) {
        // Captured holders, since the callback cannot assign locals. A failure sets done without a
        // result, so await returns null.
        List<T> out = new ArrayList<>();
        boolean[] done = {false};
        job.accept(new IDataBack<T>() {
            @Override
            public void onSuccess(T result) {
                out.add(result);
                done[0] = true;
            }

            @Override
            public void onFailure(Throwable t, int code, String msg) {
                done[0] = true;
            }
        });
        until(() -> done[0]);
        // Fails when neither callback came within until's 10 seconds.
        assertTrue(done[0]);
        return out.isEmpty() ? null : out.get(0);
    }

    GameActivity game() {
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    JsonObject accountCheck() {
        // A separate request each call; a key present in the reply means the server still demands
        // that step.
        return await(ApiClient::checkUser);
    }

    // Job 5
    @Test
    public void realNameDialogRefusesEmptyFieldsKeepsServerRejectionsAndClosesOnSuccess() {
        server.requireRealName = true;
        GameActivity game = game();
        game.checkUserStatus();
        until(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        RealNameDialog dialog = (RealNameDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View submit = dialog.findViewById(R.id.rz_get);
        EditText name = dialog.findViewById(R.id.rz_name);
        EditText id = dialog.findViewById(R.id.rz_id);

        // Empty fields, then a name without an id, are both refused on the device: two toasts,
        // dialog still open, and the server still asks for real-name data.
        tap(submit);
        name.setText("张三");
        tap(submit);
        idle();
        assertEquals(2, toasts());
        assertTrue(dialog.isShowing());
        assertTrue(accountCheck().has("check_real_name"));

        // A three-digit id passes the local check, but the server rejects it, giving the third
        // toast with the dialog kept.
        id.setText("123");
        tap(submit);
        until(() -> toasts() == 3);
        assertTrue(dialog.isShowing());
        assertTrue(accountCheck().has("check_real_name"));

        // An 18-character id is accepted: the dialog closes after a fourth toast, and the server
        // drops check_real_name.
        id.setText("11010120000101001X");
        tap(submit);
        until(() -> !dialog.isShowing());
        assertEquals(4, toasts());
        assertFalse(accountCheck().has("check_real_name"));
    }

    // Job 8
    @Test
    public void weChatReplyBecomesTheWeixinEventOrTheGamesDeniedAndCancelAnswers() {
        WechatHelper.init(RuntimeEnvironment.getApplication());
        WeixinEvents subscriber = new WeixinEvents();
        List<Weixin> events = subscriber.events;
        EventBus.getDefault().register(subscriber);
        try {
            Robolectric.buildActivity(GameActivity.class).setup();
            // The id picks the JS callback name, __TG_CALLBACK_7 in the assertion below.
            CocosBridge.wxLoginCallbackId = 7;
            Cocos2dxJavascriptJavaBridge.evaluated.clear();

            // ERR_OK with a code is posted as one Weixin event carrying that code, and the entry
            // activity finishes without calling into JS.
            WXEntryActivity ok = reply(BaseResp.ErrCode.ERR_OK, "auth-code");
            assertEquals(1, events.size());
            assertEquals("auth-code", events.get(0).code);
            assertTrue(ok.isFinishing());
            assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());

            // Denied and cancelled replies go to the game's JS callback as "denied" and "cancel",
            // adding no Weixin event.
            reply(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
            reply(BaseResp.ErrCode.ERR_USER_CANCEL, null);
            idle();
            String js = String.join("\n", Cocos2dxJavascriptJavaBridge.evaluated);
            assertTrue(js, js.contains("__TG_CALLBACK_7") && js.contains("denied") && js.contains("cancel"));
            assertEquals(1, events.size());
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    WXEntryActivity reply(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        // The response is written into the intent's extras in the layout of the SDK's toBundle.
        resp.toBundle(extras);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    // Job 8
    @Test
    public void loginAgreementRefusesLoginUntilTheBoxIsTicked() {
        WechatHelper.init(RuntimeEnvironment.getApplication());
        LoginAgreementDialog dialog = new LoginAgreementDialog(game());
        dialog.show();
        View login = dialog.findViewById(R.id.l_login);
        tap(login);
        // Tapping login with the box unticked shows a toast and sends no request to WeChat.
        assertEquals(1, toasts());
        assertTrue(WechatHelper.getWxApi().sentRequests.isEmpty());
        tap(dialog.findViewById(R.id.l_agreement_check));
        tap(login);
        assertEquals(1, WechatHelper.getWxApi().sentRequests.size());
        // The one request sent after ticking asks for scope snsapi_userinfo.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WechatHelper.getWxApi().sentRequests.get(0)).scope);
        dialog.dismiss();
    }

    // Job 6
    @Test
    public void captchaSuccessIsVerifiedByTheServerAndClearsTheRisk() {
        server.riskAction = "captcha";
        GameActivity game = game();
        game.checkUserStatus();
        // Waits for both the captcha dialog and the risk info stored from the account check.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && DataHelper.rskInfo != null);
        assertEquals("captcha", DataHelper.rskInfo.ra);
        AlertDialog captcha = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(captcha.getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button clears the risk action locally at once. The server's verification is
        // checked next, by polling until r_a leaves the account check.
        assertEquals("", DataHelper.rskInfo.ra);
        until(() -> !accountCheck().has("r_a"));
        assertFalse(accountCheck().has("r_a"));
    }

    // Job 6
    @Test
    public void riskNoticeShowsTheWarningDialogWithTheServersText() {
        server.riskAction = "notice";
        GameActivity game = game();
        game.checkUserStatus();
        until(() -> ShadowDialog.getLatestDialog() instanceof WarningDialog);
        WarningDialog notice = (WarningDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The title and the end of the message come from the server's notice reply.
        assertEquals("Risk notice", ((TextView) notice.findViewById(R.id.dialog_title)).getText().toString());
        assertTrue(((TextView) notice.findViewById(R.id.dialog_msg)).getText().toString().endsWith("must notice"));
    }

    // Job 2
    @Test
    public void versionCheckShowsNothingAnOptionalOrAForcedUpgrade() {
        int current = AppUtils.getAppVersionCode();
        server.latestVersionCode = current;
        GameActivity latest = game();
        // The same version on the server gives update_mode 0. This await is its own request, apart
        // from the activity's.
        assertTrue(await(ApiClient::checkVersion).update_mode == 0);
        idle();
        assertNull(latest.upgradeView);

        // One version ahead without a minimum is optional: the close button shows, and tapping it
        // hides the upgrade view.
        server.latestVersionCode = current + 1;
        GameActivity optional = game();
        until(() -> optional.upgradeView != null);
        View close = optional.upgradeView.findViewById(R.id.upgrade_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals("Version " + (current + 1), ((TextView) optional.upgradeView.findViewById(R.id.upgrade_title)).getText().toString());
        tap(close);
        assertEquals(View.GONE, optional.upgradeView.getVisibility());

        // A minimum above the current version forces the upgrade: the close button is gone and the
        // view stays visible.
        server.minVersionCode = current + 1;
        GameActivity forced = game();
        until(() -> forced.upgradeView != null);
        assertEquals(View.GONE, forced.upgradeView.findViewById(R.id.upgrade_close).getVisibility());
        assertEquals(View.VISIBLE, forced.upgradeView.getVisibility());
    }

    // Job 9
    @Test
    public void securitySdkAndDeviceSessionSyncsReachTheServerThenRunTheAccountCheck() {
        server.requireRealName = true;
        GameActivity game = game();
        // The "login" refresh is expected to send the blackbox sync and then run the account check
        // that opens the real-name dialog.
        game.refreshZenbedex("login");
        until(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        assertTrue(server.reports.toString(), server.reports.stream().anyMatch(r -> r.startsWith("/api/v3/device/sync/blackbox ")));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // The security SDK must be initialised before verifyAliyunSession. Its token sync is
        // expected to carry the given oaid.
        SecurityDevice.getInstance().initWithOptions(game, "key", new HashMap<>(), null);
        game.verifyAliyunSession("oaid-1");
        until(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.reports.toString(), server.reports.stream().anyMatch(r -> r.startsWith("/api/v5/device/sync/token ") && r.contains("oaid-1")));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // Job 1
    @Test
    public void accountCheckShowsTheServersNoticesSetsWfAndPreloadsAdsOnce() throws Exception {
        server.appNotice = "update the app";
        server.requireRealName = true;
        GameActivity game = game();
        game.checkUserStatus();
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // An app notice ends the check: nothing else is shown and no ads are preloaded.
        assertFalse(game.gromoreCached);
        ShadowDialog.getLatestDialog().dismiss();

        server.appNotice = null;
        server.playNotice = "take a rest";
        server.status.addProperty("wf", "wf-2");
        game.checkUserStatus();
        until(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        // The app notice, then the rest reminder and the real-name form of this check.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getShownDialogs().get(1) instanceof AlertDialog);
        // wf is a private field of BaseApplication, read through reflection after the check stores
        // the server's "wf-2".
        java.lang.reflect.Field wf = BaseApplication.class.getDeclaredField("wf");
        wf.setAccessible(true);
        until(() -> game.gromoreCached);
        assertEquals("wf-2", wf.get(BaseApplication.instance));
        assertTrue(game.gromoreCached);
    }
}
