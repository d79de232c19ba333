/*
 * Drives GameActivity through its share, invite, recommended-app, reward and download flows,
 * reusing GameFlowsTest for setup, teardown, waiting and tapping. setUp resets the saved configs
 * and the invite flag, mounts external storage, empties FileProvider's cached roots, and wires
 * FileDownloader's service and snapshot flow into this single process. Each test builds screens
 * through game() so tearDown can destroy them. Waits go through awaitClock, which advances the
 * main looper in 10 ms steps for up to 10 seconds, or settle, which lets a second pass to show
 * that nothing more arrives. Results are read from server.reports, server.inviteBinds, dialogs,
 * toasts and the files in the download directory.
 */
package net.fenrelix.answer.ui;

import static net.fenrelix.answer.ui.GameFlowsTest.await;
import static net.fenrelix.answer.ui.GameFlowsTest.idle;
import static net.fenrelix.answer.ui.GameFlowsTest.tap;
import static net.fenrelix.answer.ui.GameFlowsTest.toasts;
import static net.fenrelix.answer.ui.GameFlowsTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.anythink.core.api.AdError;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.PathUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import cn.jiguang.share.android.api.JShareInterface;
import net.fenrelix.answer.model.Configs;
import net.fenrelix.bridge.CocosBridge;
import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.api.ApiClient;
import net.fenrelix.luckycalendar.model.User;
import net.fenrelix.luckycalendar.settings.DataHelper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

/**
 * The game screen's share, invite, recommended-app and reward flows, and the downloads the account
 * and version checks offer, run through GameActivity against the backend stand-in on loopback (set
 * up as in GameFlowsTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class ShareAndRewardFlowsTest {
    /**
     * Used for its setUp, tearDown and server; the static helpers such as until and tap are
     * imported from GameFlowsTest separately.
     */
    final GameFlowsTest flows = new GameFlowsTest();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every screen controller a test builds, so tearDown can take each one down; a screen built
     * outside game() must be added here by hand, as the clipboard test does.
     */
    final List<ActivityController<GameActivity>> games = new ArrayList<>();
    BackendServer server;
    /**
     * Built fresh in setUp and destroyed in tearDown, after its bound connections are told it is
     * gone.
     */
    ServiceController<FileDownloadService.SeparateProcessService> downloads;

    /**
     * Runs GameFlowsTest's class-level setup once before any test here; jvm() below is its
     * counterpart after the last test.
     */
    @BeforeClass
    public static void deviceVm() {
        GameFlowsTest.deviceVm();
    }

    @AfterClass
    public static void jvm() {
        GameFlowsTest.jvm();
    }

    @Before
    public void setUp() throws Exception {
        // Must run first: it creates the server that the next line reads and that every test uses.
        flows.setUp();
        server = flows.server;
        // Every test starts from default Configs; a test that needs a share mode or TopOn calls
        // saveConfigs after this.
        DataHelper.saveConfigs(new Configs());
        // Without the stored flag, the clipboard invite check may bind again; the clipboard test
        // relies on starting with it unset.
        DataHelper.prefs.remove("has_bind_invite");
        // A device's shared storage, where the app keeps its downloads.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the storage roots it read first, and each test has storage of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is reached by reflection and emptied so this
        // test's storage paths are read afresh.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // FileDownloader binds its download service, which Android would run for it.
        downloads = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create();
        // Any bindService call for that component now connects to the binder of the service built
        // above, in this process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), downloads.get().onBind(new Intent()));
        // On a device that service runs in its own process, with its own snapshot flow; in this one
        // process the flow must keep handing the snapshots to the app's side.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    /**
     * Order matters: screens go first, then the service's connections and the service itself, then
     * configs, and flows.tearDown last, since it stops the server the screens may still be
     * calling.
     */
    @After
    public void tearDown() {
        // Destroyed, the game screens leave the event bus for the next tests.
        for (ActivityController<GameActivity> game : games) {
            // Moves each screen through the lifecycle in the order Android would.
            game.pause().stop().destroy();
        }
        // The download service goes with this test's app, as when its process ends.
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            // Each connection gets onServiceDisconnected before the service is destroyed, as when
            // its process ends.
            connection.onServiceDisconnected(new ComponentName(app, FileDownloadService.SeparateProcessService.class));
        }
        downloads.destroy();
        // Reset again so a share mode or TopOn flag saved by this test does not carry into the
        // next.
        DataHelper.saveConfigs(new Configs());
        flows.tearDown();
    }

    /**
     * setup() runs the activity through create, start and resume; the controller is recorded
     * before the activity is returned.
     */
    GameActivity game() {
        games.add(Robolectric.buildActivity(GameActivity.class).setup());
        return games.get(games.size() - 1).get();
    }

    /**
     * Only aShareMode and wfEnableTopon are set; every other field keeps its Configs default. The
     * QR test passes shareMode 1, and the splash tests pass enableTopon 1.
     */
    static void saveConfigs(int shareMode, int enableTopon) {
        Configs configs = new Configs();
        configs.aShareMode = shareMode;
        configs.wfEnableTopon = enableTopon;
        DataHelper.saveConfigs(configs);
    }

    /**
     * As GameFlowsTest.until, but the main looper's clock moves on too: FileDownloader hands its
     * answers to the main thread a few milliseconds apart, and the game screen posts its delayed work.
     */
    static void awaitClock(BooleanSupplier done) {
        // Wall-clock deadline; on timeout the loop just ends, and the caller's own assertion
        // reports the failure.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round moves the main looper's clock 10 ms and runs what falls due; the 5 ms
            // sleep gives background threads real time to deliver.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Rethrown unchecked so the helper needs no throws clause.
                throw new RuntimeException(e);
            }
        }
        // A last GameFlowsTest.idle() call after the loop, whether it ended on success or on
        // timeout.
        idle();
    }

    /** Lets a second of real time pass with the main looper running, for what must not come. */
    static void settle() {
        long end = System.currentTimeMillis() + 1000;
        // The condition depends only on time, so until keeps the looper running for the whole
        // second.
        until(() -> System.currentTimeMillis() > end);
    }

    /** The installer the app opens once a download completes (the permission requests it starts are passed over). */
    Intent awaitInstaller() {
        // A one-element array lets the lambda keep the result it finds.
        Intent[] install = new Intent[1];
        awaitClock(() -> {
            // Drains started activities oldest first and keeps the first ACTION_VIEW; once one is
            // found the loop stops, leaving later intents queued.
            for (Intent next; install[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) install[0] = next;
            }
            return install[0] != null;
        });
        assertNotNull(install[0]);
        // The installer is opened with the package MIME type and permission to read the content
        // URI it is handed.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return install[0];
    }

    /** Asserts the installer opens the file the server published at path. */
    void assertInstalls(Intent install, String path, byte[] content) throws Exception {
        // The file name follows the last '/': "/pkg/next.apk" gives "next.apk", which must be the
        // URI's last segment and the name under the app's external download directory, holding
        // exactly the published bytes.
        String name = path.substring(path.lastIndexOf('/') + 1);
        assertEquals(name, install.getData().getLastPathSegment());
        assertArrayEquals(content, Files.readAllBytes(new File(PathUtils.getExternalAppDownloadPath(), name).toPath()));
    }

    static <T extends Dialog> T awaitDialog(Class<T> type) {
        // Waits for the latest dialog to be of the type and showing; on timeout the assertion
        // after it fails on the type.
        awaitClock(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(type.isInstance(ShadowDialog.getLatestDialog()));
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** What RecommendAppDialog reported, as "aid action". */
    List<String> recommendActions() {
        List<String> out = new ArrayList<>();
        // Reports to this path are stored as the path, a space, then the JSON body, so the rest
        // after path.length() parses. For example, a body with aid "rec1" and action "show"
        // becomes "rec1 show".
        String path = "/api/v3/recommend/ownapp/track ";
        // Iterates over a copy, so reports arriving during the loop do not disturb it.
        for (String r : new ArrayList<>(server.reports)) {
            if (!r.startsWith(path)) continue;
            JsonObject track = JsonParser.parseString(r.substring(path.length())).getAsJsonObject();
            out.add(track.get("aid").getAsString() + " " + track.get("action").getAsString());
        }
        return out;
    }

    /** The TopOn splash shown in the game screen's splash layout, or null. */
    static ViewGroup splash(GameActivity game) {
        ViewGroup container = game.findViewById(R.id.splash_container);
        // Null when the layout has no such container or it is empty; otherwise its first child is
        // taken as the splash.
        return container == null || container.getChildCount() == 0 ? null : (ViewGroup) container.getChildAt(0);
    }

    // Job 1
    @Test
    public void appNoticeWithANewApkDownloadsItAndOpensTheInstaller() throws Exception {
        // With an app notice and a new app set, checkUserStatus shows an AlertDialog; accepting it
        // gives one toast at once, then a download, the installer and a second toast.
        byte[] apk = "the new app's package".getBytes();
        server.putFile("/pkg/next.apk", apk);
        server.appNotice = "get the new app";
        server.newApp = new JsonObject();
        server.newApp.addProperty("apk", server.url() + "/pkg/next.apk");
        server.newApp.addProperty("package", "com.example.next");
        server.newApp.addProperty("name", "Next");
        server.newApp.addProperty("app", "1001");
        GameActivity game = game();
        game.checkUserStatus();
        AlertDialog notice = awaitDialog(AlertDialog.class);
        // Toasts already shown, so the counts below measure only what the tap causes.
        int shown = toasts();
        tap(notice.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(shown + 1, toasts());
        assertInstalls(awaitInstaller(), "/pkg/next.apk", apk);
        assertEquals(shown + 2, toasts());
        assertFalse(game.gromoreCached);
    }

    // Job 1
    @Test
    public void accountCheckEndsInOneSplashHoweverOftenItRuns() {
        // TopOn on: the first account check shows one splash. A second check with a play notice
        // shows an AlertDialog, and after a second of looper time and a settle, the game's
        // splashLoaded calls and the splash reports must each still count one.
        saveConfigs(0, 1);
        GameActivity game = game();
        // Emptied so only this test's script calls are counted.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        game.checkUserStatus();
        awaitClock(() -> splash(game) != null);
        assertNotNull(splash(game));
        until(() -> splashReports() == 1);
        server.playNotice = "take a rest";
        game.checkUserStatus();
        awaitDialog(AlertDialog.class);
        // Runs delayed posts due within a second, then settle gives late work real time to show
        // up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        assertEquals(1, Cocos2dxJavascriptJavaBridge.evaluated.stream().filter(js -> js.contains("splashLoaded")).count());
        assertEquals(1, splashReports());
    }

    long splashReports() {
        // Counted over a copy of the reports, by the ad_type value in their JSON.
        return new ArrayList<>(server.reports).stream().filter(r -> r.contains("\"ad_type\":\"splash\"")).count();
    }

    // Job 2 (its download)
    @Test
    public void upgradeButtonDownloadsThePackageThroughTheApkInstaller() throws Exception {
        // One above the installed version code, served as the latest: if the installed code is 5,
        // the package is published at "/pkg/6.apk".
        int next = AppUtils.getAppVersionCode() + 1;
        byte[] apk = "version two".getBytes();
        server.putFile("/pkg/" + next + ".apk", apk);
        server.latestVersionCode = next;
        GameActivity game = game();
        until(() -> game.upgradeView != null);
        tap(game.upgradeView.findViewById(R.id.upgrade_btn));
        // The upgrade view hides on the tap, before the download completes.
        assertEquals(View.GONE, game.upgradeView.getVisibility());
        assertInstalls(awaitInstaller(), "/pkg/" + next + ".apk", apk);
        // The download service FileDownloader binds is the app's own, in its own process.
        assertEquals(app.getPackageName() + ":filedownloader", app.getPackageManager().getServiceInfo(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), 0).processName);
    }

    // Job 3
    @Test
    public void qrShareModeShowsTheInviteCodeAndSavesItToTheAlbumOnceStorageIsAllowed() throws Exception {
        // Share mode 1 is the QR layout: share_2 shows and share_1 is hidden.
        saveConfigs(1, 0);
        GameActivity game = game();
        CocosBridge.nativeFunc("{\"func\":\"showShare\"}");
        until(() -> game.inviteQrcode != null);
        View share = game.shareView;
        assertEquals(View.GONE, share.findViewById(R.id.share_1).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_2).getVisibility());
        assertTrue(game.inviteQrcode, game.inviteQrcode.startsWith("invite:"));
        // The app's logo goes through the rounded-corner options, at their 100 px at most.
        ImageView logo = share.findViewById(R.id.share_2_logo);
        awaitClock(() -> logo.getDrawable() != null && logoWidth(logo) <= 100);
        assertTrue(logoWidth(logo) <= 100);
        // The album's first picture is written here (Robolectric's own file descriptors need java.io opened to it).
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // Writes to that media URI land in picture, so its size shows whether a picture was saved.
        shadowOf(app.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), picture);

        // Without storage access the user is asked for it, and nothing is saved.
        tap(share.findViewById(R.id.share_2_save));
        // Without the permission the tap only brings up an AlertDialog; it is dismissed before the
        // second attempt.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, picture.size());
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // utilcode names the picture .JPG and gives it the type image/*, which a device's media store
        // takes as it is; Robolectric's wants the name's extension to give the same type.
        shadowOf(MimeTypeMap.getSingleton()).clearMappings();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("JPG", "image/*");
        int shown = toasts();
        // Plain performClick leaves the looper alone, so the fade has not run when its listener is
        // called next.
        share.findViewById(R.id.share_2_save).performClick();
        // The share view fades out: still shown when the fade starts, hidden when it ends.
        Field listener = Animation.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((Animation.AnimationListener) listener.get(share.getAnimation())).onAnimationStart(share.getAnimation());
        assertEquals(View.VISIBLE, share.getVisibility());
        // Running the looper plays the fade to its end, which hides the view.
        idle();
        assertEquals(View.GONE, share.getVisibility());
        assertTrue(picture.size() > 0);
        try (Cursor album = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // Exactly one picture was inserted into the album.
            assertEquals(1, album.getCount());
        }
        assertEquals(shown + 1, toasts());
    }

    static int logoWidth(ImageView logo) {
        // Assumes the logo is a BitmapDrawable; the width is in pixels.
        return ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth();
    }

    // Job 3
    @Test
    public void posterShareModeSharesTheCardToWeChat() {
        // No saveConfigs: default configs give the poster layout, share_1.
        GameActivity game = game();
        // Emptied so the one answer below is this share's.
        JShareInterface.answers.clear();
        CocosBridge.nativeFunc("{\"func\":\"showShare\"}");
        until(() -> game.inviteQrcode != null);
        View share = game.shareView;
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_1).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.share_2).getVisibility());
        assertEquals("Hi, 我是" + DataHelper.getUser().getNickname(), ((TextView) share.findViewById(R.id.share_name)).getText().toString());
        tap(share.findViewById(R.id.share_btn));
        assertEquals(1, JShareInterface.answers.size());
        // One share answer is recorded, starting with the platform name Wechat and the text shown.
        assertTrue(JShareInterface.answers.get(0), JShareInterface.answers.get(0).startsWith("Wechat 9 {"));
        tap(share.findViewById(R.id.share_close));
        // 300 ms of looper time lets the close animation end before visibility is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, share.getVisibility());
    }

    // Job 3
    @Test
    public void clipboardInviteCodeIsBoundOnceAndARefusedOneIsTriedAgain() {
        // The inviter signs up on another phone; this phone keeps its own user's signing key.
        String skey = DataHelper.getUser().getSkey();
        // Logging in again signs up the inviter as another user; saveSKey then restores this
        // phone's key.
        User inviter = await(ApiClient::login);
        DataHelper.saveSKey(skey);
        // The invite code is the inviter's uid in base 36, upper case: uid "1000" gives "RS".
        String code = Integer.toString(Integer.parseInt(inviter.getUid()), 36).toUpperCase();

        // A code the server does not know, so the bind is refused.
        ClipboardUtils.copyText("azinstall:NOSUCH");
        // Built directly so the controller can be paused and resumed later; added to games for
        // tearDown.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        games.add(game);
        awaitClock(() -> server.inviteBinds.contains("NOSUCH"));
        // The screen's other check of this start (half a second after it shows) finds the same code.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        // A refused code leaves the flag unset, so the next check tries again.
        assertFalse(DataHelper.prefs.getBoolean("has_bind_invite", false));

        ClipboardUtils.copyText("azinstall:" + code);
        // Pausing and resuming runs the clipboard check again, now with the valid code.
        game.pause().resume();
        awaitClock(() -> DataHelper.prefs.getBoolean("has_bind_invite", false));
        assertTrue(DataHelper.prefs.getBoolean("has_bind_invite", false));
        // Another resume and a window focus after the bind must not send the code again: the
        // server sees it once.
        game.pause().resume();
        game.get().onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        assertEquals(1, Collections.frequency(server.inviteBinds, code));
    }

    /**
     * Registers a recommended app named "App " plus aid and serves its package at /pkg/<aid>.apk
     * with the bytes "package of <aid>"; the logo is empty.
     */
    void recommend(String aid, String maxReward) {
        JsonObject app = new JsonObject();
        app.addProperty("aid", aid);
        app.addProperty("app_name", "App " + aid);
        app.addProperty("logo", "");
        app.addProperty("package", "com.example." + aid);
        app.addProperty("download_url", server.url() + "/pkg/" + aid + ".apk");
        app.addProperty("max_reward_yuan", maxReward);
        server.putFile("/pkg/" + aid + ".apk", ("package of " + aid).getBytes());
        server.addApp(app);
    }

    /** Shows and closes a TopOn splash, as on the way back from the background. */
    void splashShownAndClosed(GameActivity game) {
        game.showSplashAd();
        awaitClock(() -> splash(game) != null);
        // The splash's second child is clicked to close it.
        splash(game).getChildAt(1).performClick();
        idle();
    }

    // Job 4
    @Test
    public void recommendedAppDownloadsShowsReportsAndEarnsTheRewardShownAfterASplash() throws Exception {
        // TopOn on, one recommended app offering up to 1.5.
        saveConfigs(0, 1);
        recommend("rec1", "1.5");
        GameActivity game = game();
        game.fetchRecommendApp();
        RecommendAppDialog dialog = awaitDialog(RecommendAppDialog.class);
        assertEquals("App rec1", ((TextView) dialog.findViewById(R.id.rec_app_name)).getText().toString());
        assertEquals("¥1.5元", ((TextView) dialog.findViewById(R.id.rec_max)).getText().toString());
        tap(dialog.findViewById(R.id.rec_get));
        assertFalse(dialog.isShowing());
        assertInstalls(awaitInstaller(), "/pkg/rec1.apk", "package of rec1".getBytes());
        // Two track reports, show then download, must reach the server before they are compared.
        until(() -> recommendActions().size() == 2);
        assertEquals("[rec1 show, rec1 download]", recommendActions().toString());

        // Emptied so the withdraw jump is looked for only in scripts sent after the splash.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        splashShownAndClosed(game);
        RewardDialog reward = awaitDialog(RewardDialog.class);
        assertEquals("1.5", ((TextView) reward.findViewById(R.id.re_amount)).getText().toString());
        // Cashing out closes the dialog and sends the game a jumpToPage call for the withdraw
        // page.
        tap(reward.findViewById(R.id.re_cashout));
        assertFalse(reward.isShowing());
        String js = String.join("\n", Cocos2dxJavascriptJavaBridge.evaluated);
        assertTrue(js, js.contains("\"func\":\"jumpToPage\"") && js.contains("\"page\":\"withdraw\""));
    }

    // Job 4
    @Test
    public void rejectedRecommendedAppIsReportedNotOfferedAgainAndEarnsNoReward() {
        saveConfigs(0, 1);
        recommend("rec2", "2.0");
        GameActivity game = game();
        game.fetchRecommendApp();
        RecommendAppDialog dialog = awaitDialog(RecommendAppDialog.class);
        // Giving up closes the dialog and reports a reject after the show.
        tap(dialog.findViewById(R.id.rec_giveup));
        assertFalse(dialog.isShowing());
        until(() -> recommendActions().size() == 2);
        assertEquals("[rec2 show, rec2 reject]", recommendActions().toString());
        // After the reject the server offers no recommended app.
        assertNull(await(ApiClient::getRecommendApp));

        // Dialogs shown before the splash; the same count after it and a settle means no
        // RewardDialog came.
        int dialogs = ShadowDialog.getShownDialogs().size();
        splashShownAndClosed(game);
        settle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    // Job 4
    @Test
    public void splashThatCannotFillReportsItsOwnErrorAndStillFetchesTheReward() {
        recommend("rec3", "0.5");
        // The download is reported directly through ApiClient, so a reward is pending without any
        // dialog.
        await(back -> ApiClient.reportRecommendTrack("rec3", "download", back));
        GameActivity game = game();
        // A no-fill error handed straight to onNoAdError, as when no splash fills.
        game.onNoAdError(new AdError("4001", "no fill", "", "no ad for the splash"));
        RewardDialog reward = awaitDialog(RewardDialog.class);
        assertEquals("0.5", ((TextView) reward.findViewById(R.id.re_amount)).getText().toString());
        until(() -> server.reports.stream().anyMatch(r -> r.contains("ad_get_error")));
        String report = server.reports.stream().filter(r -> r.contains("ad_get_error")).findFirst().get();
        // The error report carries the code and the description in the "code:[ … ]desc:[ … ]"
        // form.
        assertTrue(report, report.contains("code:[ 4001 ]desc:[ no fill ]"));
    }
}
