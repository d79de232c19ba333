package net.fenrelix.answer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import java.util.Map;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;

import net.fenrelix.answer.BaseApplication;
import net.fenrelix.bridge.CocosBridge;
import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.api.ApiClient;
import net.fenrelix.luckycalendar.settings.DataHelper;
import net.fenrelix.luckycalendar.settings.WechatHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;


import standin.BackendServer;

/**
 * The app's first start as a user sees it: the manifest's Application and launcher, the privacy
 * notice, and the game screen after it is accepted. It prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = GameFlowsTest.startServer();
        ApiClient.clearApi();
        // Static SDK state left by earlier tests in this sandbox: a first start has none.
        java.lang.reflect.Field wxApi = WechatHelper.class.getDeclaredField("wxApi");
        wxApi.setAccessible(true);
        wxApi.set(null, null);
        UMConfigure.initialized = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstStartShowsThePrivacyNoticeThenOpensTheGameScreen() {
        // A Xiaomi phone, whose id provider (a test class) gives the OAID.
        ShadowBuild.setManufacturer("Xiaomi");
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        WarningDialog notice = (WarningDialog) ShadowDialog.getLatestDialog();
        String title = ((TextView) notice.findViewById(R.id.dialog_title)).getText().toString();
        String message = ((TextView) notice.findViewById(R.id.dialog_msg)).getText().toString();
        System.out.println("screen: " + title + "\n" + message);
        assertTrue(notice.isShowing());
        assertTrue(message.contains(launcher.getString(R.string.URL_PRIVACY)));
        assertFalse(DataHelper.isPrivacyShowed());
        assertNull(WechatHelper.getWxApi());
        assertFalse(UMConfigure.initialized);
        // No identifier read yet: the id lookup, which marks its store whatever the outcome, has not run.
        assertTrue(launcher.getSharedPreferences("clutils_device_id", 0).getAll().isEmpty());

        server.status.addProperty("audit", 1);
        Object userBefore = DataHelper.getUser();
        notice.findViewById(R.id.dialog_confirm).performClick();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("screen: " + next.getComponent().getClassName());
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(DataHelper.isPrivacyShowed());
        assertNotNull(WechatHelper.getWxApi());
        assertTrue(UMConfigure.initialized);
        assertTrue(launcher.isFinishing());
        assertEquals(launcher.getString(R.string.BUGLY_APP_ID), CrashReport.getAppID());

        // The app logs in against the backend stand-in and syncs the user's profile.
        GameFlowsTest.until(() -> !server.logins.isEmpty() && DataHelper.getUser() != userBefore
                && DataHelper.getUser().getNickname() != null);
        System.out.println("server: login from device " + server.logins.get(0).getFirst("x-android-id")
                + "; user " + DataHelper.getUser().getUid() + " (" + DataHelper.getUser().getNickname() + ") saved");
        assertNotNull(DataHelper.getToken());
        assertEquals("5b1e6c0d9a2f4e77", DataHelper.oaid);
        // The server's settings reach the game after login.
        GameFlowsTest.until(() -> DataHelper.getConfigs().isAudit());
        Map<String, Object> device = CocosBridge.getDeviceInfo();
        assertEquals(1, device.get("is_audit"));
        assertEquals(true, device.get("isFirstOpen"));
        assertNotNull(device.get("rom_name"));
        assertNotNull(device.get("app_version"));
        // A switch of API domain sets DataHelper up again in the same process.
        BaseApplication.instance.initAppConfig();
        assertEquals(true, CocosBridge.getDeviceInfo().get("isFirstOpen"));

        // A later start: a new process, whose DataHelper starts anew.
        DataHelper.firstOpen = false;
        BaseApplication.instance.initAppConfig();
        assertEquals(false, CocosBridge.getDeviceInfo().get("isFirstOpen"));
    }
}
