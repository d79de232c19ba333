/*
 * Each test takes BaseApplication.instance and fakes the app's main process on a Xiaomi device. It
 * points primaryDomain and crash reporting at a BackendServer on loopback and subscribes an Events
 * collector to EventBus. acceptPrivacy sets the privacy flag and calls initModules, whose network
 * work finishes on other threads, so tests poll with waitFor while idling the main looper. Static
 * state in AppConfig, DataHelper, CocosBridge and the CheckUrlApp fields is shared across tests.
 * Setup and tearDown reset it, and each test sets what it relies on before starting the app.
 */
package net.fenrelix.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Process;

import com.google.gson.JsonParser;

import net.fenrelix.answer.model.Configs;
import net.fenrelix.answer.model.MessageEvent;
import net.fenrelix.answer.model.Weixin;
import net.fenrelix.answer.ui.GameActivity;
import net.fenrelix.bridge.CocosBridge;
import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.api.ApiClient;
import net.fenrelix.luckycalendar.model.User;
import net.fenrelix.luckycalendar.settings.AppConfig;
import net.fenrelix.luckycalendar.settings.DataHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

/**
 * BaseApplication's start once the privacy notice is accepted (login, user sync, domain fallback),
 * its WeChat login event, the splash on return from the background and the app_sub token check,
 * run through the manifest's Application against the backend stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    /** The app with its domain-list setting (T_CHECK_URL), or the security SDK's config server, pointed at the stand-ins. */
    public static class CheckUrlApp extends AnswerApplication {
        /**
         * Read by the getString override on every lookup, so a test can change it any time before
         * the app asks.
         */
        static String checkUrl;
        public static String configUrl;
        public static String configKey;
        Resources resources;

        @Override
        public Resources getResources() {
            // Built once on first use from the base assets, display metrics and configuration, and
            // returned from then on.
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        // Only these three ids are redirected, and a field left null yields null
                        // for its id; every other string comes from the packaged resources.
                        return id == R.string.T_CHECK_URL ? checkUrl : id == R.string.ZENBEDEX_CONFIG_URL ? configUrl
                                : id == R.string.ZENBEDEX_CONFIG_KEY ? configKey : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    public static class Events {
        /**
         * Events may be posted from worker threads, so adds go through the synchronized list, and
         * has() holds its lock while iterating.
         */
        final List<MessageEvent<?>> received = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void on(MessageEvent<?> event) {
            received.add(event);
        }

        boolean has(int code, Object data) {
            synchronized (received) {
                for (MessageEvent<?> e : received) {
                    // data.equals(e.getData()) compares boxed values, e.g. Integer 1 against an
                    // event's data; data must not be null.
                    if (e.getCode() == code && data.equals(e.getData())) return true;
                }
            }
            return false;
        }
    }

    BackendServer server;
    BaseApplication app;
    Events events = new Events();

    @Before
    public void setUp() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        app = BaseApplication.instance;
        // The app's own main process, as on a device. utilcode reads the name from /proc/<pid>/cmdline
        // first, so the pid is one no process on this machine can have (above Linux's PID_MAX_LIMIT).
        ShadowProcess.setPid(4194305);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = Process.myPid();
        process.processName = application.getPackageName();
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // A Xiaomi phone, whose id provider (a test class) gives the OAID on a fresh install.
        ShadowBuild.setManufacturer("Xiaomi");
        // Empties the device id store so the start runs the Xiaomi lookup again and finds the
        // OAID, not a stored result.
        application.getSharedPreferences("clutils_device_id", Context.MODE_PRIVATE).edit().clear().commit();
        server = new BackendServer();
        com.tencent.bugly.crashreport.CrashReport.setServerUrl(server.url());
        // The server is new for each test, so its port, and with it the URL, changes every time.
        app.primaryDomain = server.url();
        ApiClient.clearApi();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        // initModules may have subscribed this app; unregistering only when registered keeps the
        // next test from seeing its answers.
        if (EventBus.getDefault().isRegistered(app)) {
            EventBus.getDefault().unregister(app);
        }
        AppConfig.enableLog = true;
        // The store outlives the test's Application; the next start must not find the notice accepted.
        DataHelper.prefs.clear(true);
        server.stop();
    }

    static void waitFor(BooleanSupplier done) {
        waitFor(done, 10000);
    }

    /** Runs the main looper until done holds or the time is up. */
    static void waitFor(BooleanSupplier done, long millis) {
        // Deadline by wall clock. On timeout it returns without failing, so waitFor(() -> false,
        // 300) is a 300 ms pause that still runs posted work.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The privacy notice accepted: LaunchActivity's confirm starts every module. */
    void acceptPrivacy() {
        DataHelper.setPrivacyShowed(true);
        app.initModules();
    }

    @Test
    public void loginSendsDeviceIdsAndSyncsTheUser() throws Exception {
        AppConfig.enableLog = true;
        // The installed package's metadata gets CHANNEL = "store1", the value the login is
        // expected to sync as the user's source.
        android.content.pm.ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new android.os.Bundle();
        }
        info.metaData.putString("CHANNEL", "store1");
        server.status.addProperty("aRvShowCheck", 1);
        server.status.addProperty("wfEnableTopon", 1);
        server.putConfig("app_check_list", JsonParser.parseString("{\"list\":[\"com.a\"]}").getAsJsonObject());
        // A user from an earlier start whose source the server has since changed.
        User old = new User();
        old.setSource("old");
        DataHelper.saveUser(old);
        Configs configs = new Configs();
        configs.wfEnableTopon = 1;
        DataHelper.saveConfigs(configs);

        acceptPrivacy();
        // Waits on three separate results: the app check list, the fetched configs and a user with
        // a uid.
        waitFor(() -> DataHelper.checkAppList != null && DataHelper.getConfigs().aRvShowCheck == 1
                && DataHelper.getUser().getUid() != null);

        assertEquals(1, server.logins.size());
        assertEquals("5b1e6c0d9a2f4e77", DataHelper.oaid);
        // As asserted, x-oaid carries DataHelper.oaid, x-android-id carries DataHelper.deviceId
        // and x-device-id carries DataHelper.androidId.
        assertEquals(DataHelper.oaid, server.logins.get(0).getFirst("x-oaid"));
        assertEquals(DataHelper.deviceId, server.logins.get(0).getFirst("x-android-id"));
        assertEquals(DataHelper.androidId, server.logins.get(0).getFirst("x-device-id"));
        User user = DataHelper.getUser();
        assertEquals("store1", user.getSource());
        assertEquals(user.getToken(), DataHelper.getToken());
        assertEquals(user.getSkey(), DataHelper.sKey);
        assertEquals(List.of("com.a"), DataHelper.checkAppList.list);
        // The synced source also reaches ATSDK's custom map.
        assertEquals("store1", atsdkCustomMap().get("source"));
    }

    @Test
    public void configsAreFetchedOnlyWhenLoggingIsOn() {
        // With logging off, login still stores a user and token, but the configs are expected to
        // stay at their default of 0.
        AppConfig.enableLog = false;
        server.status.addProperty("aRvShowCheck", 1);
        acceptPrivacy();
        waitFor(() -> DataHelper.getUser() != null);
        // A pause so that a late configs reply, if one were sent, could arrive before the check.
        waitFor(() -> false, 300);
        assertEquals(DataHelper.getUser().getToken(), DataHelper.getToken());
        assertEquals(0, DataHelper.getConfigs().aRvShowCheck);

        // Switched on, the next login (here after a domain switch) fetches them.
        AppConfig.enableLog = true;
        // Adding the live server to apiDomains and probing makes the app log in again, now with
        // logging on, so aRvShowCheck becomes 1.
        app.apiDomains.add(server.url());
        app.probeDomains();
        waitFor(() -> DataHelper.getConfigs().aRvShowCheck == 1);
        assertEquals(1, DataHelper.getConfigs().aRvShowCheck);
    }

    @Test
    public void sourceSyncIsSkippedWhenUnchangedOrAbsent() throws Exception {
        Configs configs = new Configs();
        configs.wfEnableTopon = 1;
        DataHelper.saveConfigs(configs);
        User u = new User();
        u.setSource("Store1");
        DataHelper.saveUser(u);
        // customMap is static, so the object argument is null; clearing it makes a skipped sync
        // show up as null.
        customMapField().set(null, null);
        // "store1" differs from the saved "Store1" only in case and counts as unchanged, and null
        // counts as absent: neither touches the map or the user. "store2" is a real change.
        app.updateSource("store1");
        app.updateSource(null);
        assertNull(atsdkCustomMap());
        assertEquals("Store1", DataHelper.getUser().getSource());
        app.updateSource("store2");
        assertEquals("store2", atsdkCustomMap().get("source"));
    }

    @Test
    @Config(application = CheckUrlApp.class)
    public void failedLoginSwitchesToTheFirstLiveDomainAndReportsTheDeadOnes() throws Exception {
        String dead;
        // The port is bound on loopback and released when the try block closes, giving an address
        // with no listener.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            dead = "http://127.0.0.1:" + socket.getLocalPort();
        }
        // The served domain list puts the dead address first and the live server second.
        server.apiDomains.add(dead);
        server.apiDomains.add(server.url());
        CheckUrlApp.checkUrl = server.url() + "/domains.json";
        app.primaryDomain = dead;

        acceptPrivacy();
        waitFor(() -> !android.text.TextUtils.isEmpty(DataHelper.getToken()));
        // The app settles on the live server. The server records only the login that reached it.
        assertEquals(server.url(), app.getPrimaryDomain());
        assertEquals(1, server.logins.size());
        // Advances the main looper's clock 3 seconds so the delayed error report gets posted.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> !server.reports.isEmpty());
        String report = server.reports.get(0);
        assertTrue(report, report.startsWith("/api/v3/track/err "));
        assertTrue(report, report.contains("api_domain") && report.contains(dead.substring(7)));
    }

    @Test
    public void wechatLoginEventSavesTheUserAndPostsTheResult() {
        acceptPrivacy();
        waitFor(() -> DataHelper.getUser() != null);

        // Type 1 is a login. A non-empty code yields event 201 with data 1, and an empty code 201
        // with data 0.
        EventBus.getDefault().post(new Weixin(1, 0, "wxcode"));
        waitFor(() -> events.has(201, 1));
        assertTrue(events.has(201, 1));
        assertTrue(DataHelper.getUser().hasBindWx());

        EventBus.getDefault().post(new Weixin(1, 0, ""));
        waitFor(() -> events.has(201, 0));
        assertTrue(events.has(201, 0));
        // Apps of earlier tests may still be subscribed; their answers come in before the next step.
        waitFor(() -> false, 300);
        events.received.clear();
        // Other types are not a login.
        EventBus.getDefault().post(new Weixin(2, 0, "wxcode"));
        waitFor(() -> false, 300);
        assertTrue(events.received.isEmpty());
    }

    @Test
    public void splashOnReturnOnlyWhenEveryConditionHolds() {
        acceptPrivacy();
        // The start's login finishes before the test does, so no late failure falls back to the
        // packaged domain-list host.
        waitFor(() -> DataHelper.getUser() != null);
        // Built without create: the activity only needs to count as a started activity.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).get();
        app.onActivityStarted(game);
        DataHelper.firstOpen = false;
        DataHelper.getConfigs().aSplashMinMs = 60000;

        // 30 seconds in the background is under aSplashMinMs of 60000, so no splash.
        app.backgroundTime = System.currentTimeMillis() - 30000;
        app.checkSplashOnForeground();
        assertFalse(events.has(400, 0));

        // Each following call misses one condition: background time 0, an ad showing, firstOpen
        // set, then no started activity after onActivityStopped.
        app.backgroundTime = 0;
        app.checkSplashOnForeground();
        CocosBridge.adShowing = true;
        app.backgroundTime = System.currentTimeMillis() - 61000;
        app.checkSplashOnForeground();
        CocosBridge.adShowing = false;
        DataHelper.firstOpen = true;
        app.checkSplashOnForeground();
        DataHelper.firstOpen = false;
        app.onActivityStopped(game);
        app.checkSplashOnForeground();
        assertFalse(events.has(400, 0));

        app.onActivityStarted(game);
        // With a started activity again and background time 61 seconds back, every condition
        // holds, and event 400 with data 0 is posted.
        app.checkSplashOnForeground();
        assertTrue(events.has(400, 0));
    }

    @Test
    public void aChangedAppSubClearsTheToken() {
        // The token survives only while the saved app_sub matches R.string.app_sub, which the
        // first assertion requires to be "ANSWER". A different value clears the token and stores
        // the packaged app_sub.
        DataHelper.saveToken("t1");
        DataHelper.saveSpAppSub("ANSWER");
        app.verifyToken();
        assertEquals("t1", DataHelper.getToken());

        DataHelper.saveSpAppSub("other");
        app.verifyToken();
        assertNull(DataHelper.getToken());
        assertEquals(app.getString(R.string.app_sub), DataHelper.getSpAppSub());
    }

    static java.lang.reflect.Field customMapField() throws NoSuchFieldException {
        // customMap is a private static field of ATSDK, read and written through reflection.
        java.lang.reflect.Field f = com.anythink.core.api.ATSDK.class.getDeclaredField("customMap");
        f.setAccessible(true);
        return f;
    }

    /** What the TopOn SDK stand-in was last given as its custom map by the channel sync. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> atsdkCustomMap() {
        try {
            // Unchecked cast: the field's declared type is not checked here, only what the test
            // reads from it.
            return (Map<String, Object>) customMapField().get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
