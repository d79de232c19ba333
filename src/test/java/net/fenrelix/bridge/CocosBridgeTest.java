package net.fenrelix.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import net.fenrelix.answer.ui.QuestionnaireDialog;
import net.fenrelix.luckycalendar.ads.NativeAdContainer;
import net.fenrelix.luckycalendar.ui.WebActivity;
import java.io.File;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.GsonUtils;
import com.umeng.analytics.MobclickAgent;

import net.fenrelix.answer.BaseApplication;
import net.fenrelix.answer.model.Configs;
import net.fenrelix.answer.ui.GameActivity;
import net.fenrelix.luckycalendar.model.User;
import net.fenrelix.luckycalendar.settings.DataHelper;
import net.fenrelix.luckycalendar.settings.WechatHelper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.BackendServer;

/** The game's calls into the app (CocosBridge.nativeFunc) and the app's calls to the game, as the game sees them. */
@RunWith(RobolectricTestRunner.class)
public class CocosBridgeTest {
    BackendServer server;
    GameActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowProcess.setPid(4321);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = Process.myPid();
        process.processName = app.getPackageName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        server = new BackendServer();
        java.lang.reflect.Field domain = BaseApplication.class.getDeclaredField("primaryDomain");
        domain.setAccessible(true);
        domain.set(BaseApplication.instance, server.url());
        DataHelper.saveConfigs(new Configs());
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        // The app's statics outlive a test: leave no WeChat client and default configs for the next one.
        java.lang.reflect.Field wxApi = WechatHelper.class.getDeclaredField("wxApi");
        wxApi.setAccessible(true);
        wxApi.set(null, null);
        DataHelper.saveConfigs(new Configs());
        server.stop();
    }

    /** What the game receives after one call. */
    List<String> call(String json) {
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        CocosBridge.nativeFunc(json);
        shadowOf(Looper.getMainLooper()).idle();
        return new ArrayList<>(Cocos2dxJavascriptJavaBridge.evaluated);
    }

    static List<String> answer(int callback, String json) {
        return Collections.singletonList("__TG_CALLBACK_" + callback + "('" + json + "')");
    }

    static List<String> toGame(String json) {
        return Collections.singletonList("__TG_NATIVE_CALL('" + json + "')");
    }

    @Test
    public void infoGettersAnswerTheGame() {
        DataHelper.saveToken("tok-1");
        assertEquals(answer(1, "{\"code\":1,\"msg\":\"ok\",\"data\":\"tok-1\"}"), call("{\"func\":\"getToken\",\"callback\":1}"));
        DataHelper.saveUser(GsonUtils.fromJson("{\"uid\":\"u1\",\"nickname\":\"Li\"}", User.class));
        assertEquals(answer(2, "{\"code\":1,\"msg\":\"ok\",\"data\":{\"uid\":\"u1\",\"token\":null,\"skey\":null,\"timestamp\":0,\"nickname\":\"Li\",\"avatar\":null,"
                + "\"invite_qrcode\":null,\"source\":null,\"reg_sc2\":null,\"risk_level\":0,\"wx_openid\":null}}"), call("{\"func\":\"getUserInfo\",\"callback\":2}"));
        assertEquals(answer(3, "{\"code\":1,\"msg\":\"ok\",\"data\":{\"app_name\":\"Answer\",\"endpoint\":\"" + server.url() + "\",\"app_id\":\"YOUR_APP_ID\"}}"),
                call("{\"func\":\"getServerConfig\",\"callback\":3}"));
        String device = call("{\"func\":\"getDeviceInfo\",\"callback\":4}").get(0);
        assertTrue(device, device.startsWith("__TG_CALLBACK_4('{\"code\":1,\"msg\":\"ok\",\"data\":{") && device.contains("\"device_model\":\"robolectric\"") && device.contains("\"is_audit\":0"));
        assertEquals(answer(5, "{\"code\":1,\"msg\":\"ok\",\"data\":1}"), call("{\"func\":\"isNetworkConnected\",\"callback\":5}"));
    }

    @Test
    public void actionsAndTheQuestionnaire() throws Exception {
        assertEquals(Collections.emptyList(), call("{\"func\":\"logEvent\",\"eventName\":\"ev\",\"params\":{\"k\":\"v\"}}"));
        assertEquals("ev {k=v}", MobclickAgent.events.get(MobclickAgent.events.size() - 1));
        assertEquals(answer(3, "{\"code\":1,\"msg\":\"ok\",\"data\":1}"), call("{\"func\":\"copyText\",\"text\":\"it's\",\"callback\":3}"));
        assertEquals("it's", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(answer(5, "{\"code\":1,\"msg\":\"ok\",\"data\":1}"), call("{\"func\":\"requestPermission\",\"permission\":\"location\",\"callback\":5}"));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);

        DataHelper.getConfigs().aQuestionnaireCheck = 1;
        DataHelper.defaultName.remove("questionnaire_checked");
        assertTrue(call("{\"func\":\"answerCallback\",\"rewardAmount\":5,\"questionIndex\":2,\"callback\":6}").contains(answer(6, "{\"code\":1,\"msg\":\"ok\",\"data\":1}").get(0)));
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        assertTrue(call("{\"func\":\"answerCallback\",\"rewardAmount\":5,\"questionIndex\":3,\"callback\":7}").contains(answer(7, "{\"code\":1,\"msg\":\"ok\",\"data\":1}").get(0)));
        assertTrue(ShadowDialog.getLatestDialog() instanceof QuestionnaireDialog);
        call("{\"func\":\"answerCallback\",\"rewardAmount\":5,\"questionIndex\":4,\"callback\":8}");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void intentsOpenAppsPagesAndInstaller() throws Exception {
        assertEquals(answer(1, "{\"code\":1,\"msg\":\"ok\",\"data\":0}"), call("{\"func\":\"checkAppInstalled\",\"packageName\":\"com.tencent.mobileqq\",\"callback\":1}"));
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(activity.getPackageManager()).installPackage(qq);
        assertEquals(answer(2, "{\"code\":1,\"msg\":\"ok\",\"data\":1}"), call("{\"func\":\"checkAppInstalled\",\"packageName\":\"com.tencent.mobileqq\",\"callback\":2}"));

        call("{\"func\":\"openUrl\",\"path\":\"ftp://127.0.0.1/x\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        call("{\"func\":\"openUrl\",\"path\":\"http://127.0.0.1/x\"}");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/x", web.getStringExtra("url"));

        File apk = new File(activity.getCacheDir(), "a.apk");
        call("{\"func\":\"installApk\",\"apkPath\":\"" + apk.getPath() + "\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        apk.createNewFile();
        call("{\"func\":\"installApk\",\"apkPath\":\"" + apk.getPath() + "\"}");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.ixnetor.yqldty3.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void loginWxAsksWechatToSignIn() {
        WechatHelper.init(activity);
        assertEquals(Collections.emptyList(), call("{\"func\":\"loginWx\",\"callback\":9}"));
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WechatHelper.getWxApi().sentRequests.get(0)).scope);
    }

    @Test
    public void adFunctionsAnswerWithTheirCodes() {
        DataHelper.saveUser(null);
        assertEquals(answer(1, "{\"code\":-1,\"msg\":\"ad failed\",\"data\":null}"), call("{\"func\":\"adShowInt\",\"callback\":1}"));

        DataHelper.saveUser(GsonUtils.fromJson("{\"uid\":\"u1\",\"risk_level\":0}", User.class));
        DataHelper.getConfigs().wfEnableTopon = 1;
        assertEquals(answer(2, "{\"code\":1,\"msg\":\"ok\",\"data\":null}"), call("{\"func\":\"adShowInt\",\"unitId\":\"int-1\",\"callback\":2}"));
        assertEquals(answer(3, "{\"code\":1,\"msg\":\"ok\",\"data\":null}"), call("{\"func\":\"adShowFull\",\"unitId\":\"full-1\",\"callback\":3}"));

        DataHelper.getConfigs().aNativeShowBig = 1;
        call("{\"func\":\"adShowNative\"}");
        assertTrue(CocosBridge.container.getChildAt(0) instanceof NativeAdContainer);
        call("{\"func\":\"adHideNative\"}");
        assertEquals(0, CocosBridge.container.getChildCount());
        assertEquals(View.GONE, CocosBridge.container.getVisibility());
    }

    @Test
    public void appCallsTheGame() {
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toGame("{\"func\":\"onBackPressed\"}"), Cocos2dxJavascriptJavaBridge.evaluated);
    }

    @Test
    public void unknownFuncAndMalformedJsonAnswerNothing() {
        assertEquals(Collections.emptyList(), call("{\"func\":\"nope\",\"callback\":1}"));
        assertEquals(Collections.emptyList(), call("{not json"));
    }
}
