/*
 * Connects a Cocos2d-x game's JavaScript to Android features. The script sends JSON commands that
 * NativeRunnable parses on the UI thread and dispatches by their "func" field to ad display,
 * device data, permissions, clipboard, app launching and dialogs. Replies go through jsCallback,
 * which serializes a BridgeModel and evaluates a numbered __TG_CALLBACK_ function on the GL
 * thread, while jsCallGame pushes unrequested events to __TG_NATIVE_CALL. Interstitial,
 * full-screen and rewarded ads share a throttle: preference keys hold the last show time and the
 * daily count, and static counters track shows since launch. Each ad type tries AdManager first
 * and falls back to ToponManager.
 */
package net.fenrelix.bridge;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.zenbedex.captchalib.FMCaptchaCallBack;

import com.ad.manager.AdManager;
import com.ad.manager.PoNativeAdView;
import com.ads.core.AdRecord;
import com.ads.core.InterstitialListener;
import com.ads.core.RewardVideoListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fenrelix.answer.ApiConfig;
import net.fenrelix.answer.BaseApplication;
import net.fenrelix.answer.ui.GameActivity;
import net.fenrelix.answer.ui.LoginAgreementDialog;
import net.fenrelix.answer.ui.QuestionnaireDialog;
import net.fenrelix.answer.ui.WarningDialog;
import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.api.ApiClient;
import net.fenrelix.luckycalendar.api.model.IDataBack;
import net.fenrelix.luckycalendar.ads.NativeAdContainer;
import net.fenrelix.luckycalendar.ads.SimpleATInterstitialListener;
import net.fenrelix.luckycalendar.ads.SimpleATRewardVideoListener;
import net.fenrelix.luckycalendar.ads.ToponManager;
import net.fenrelix.luckycalendar.image.EventTracker;
import net.fenrelix.luckycalendar.settings.AppConfig;
import net.fenrelix.luckycalendar.settings.DataHelper;
import net.fenrelix.luckycalendar.settings.WechatHelper;
import net.fenrelix.luckycalendar.ui.WebActivity;
import net.fenrelix.tgwebview.util.DateUtils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * All state is static, so the bridge serves one GameActivity at a time, and init must run before
 * any other method.
 */
public class CocosBridge {
    /**
     * Set by init. Dispatch, replies and every ad call go through it, so using the bridge before
     * init throws NullPointerException.
     */
    static GameActivity activity;
    /**
     * Default host for native ads. NativeRunnable's adShowNative, adHideNative, adShowBanner and
     * adHideBanner handlers and the no-argument hideNative all act on this layout.
     */
    static FrameLayout container;

    /**
     * Overwrites any earlier references, so the bridge always targets the most recently
     * initialized activity and container.
     */
    public static void init(GameActivity activity, FrameLayout container) {
        CocosBridge.activity = activity;
        CocosBridge.container = container;
    }

    public static String getToken() {
        return DataHelper.getToken();
    }

    /**
     * Builds a fresh map on each call from the values DataHelper holds at that moment. Nothing is
     * cached, so a field filled in later appears on the next call. Each key carries the field
     * paired with it here, for example pkg holds DataHelper.appVersionCode and rom_name holds
     * DataHelper.ipAddress. If a field changes, the script that reads the key must change with it.
     */
    public static Map<String, Object> getDeviceInfo() {
        Map<String, Object> jr = new HashMap<>();
        jr.put("isFirstOpen", DataHelper.firstOpen);
        jr.put("installTimeMs", DataHelper.firstInstallTime);

        jr.put("oaid", DataHelper.oaid);
        jr.put("imei", DataHelper.imei);
        jr.put("imei_sub", DataHelper.imsi);
        jr.put("device_id", DataHelper.androidId);
        jr.put("device_name", DataHelper.brand);
        jr.put("device_model", DataHelper.model);
        jr.put("os_version", DataHelper.osVersion);
        jr.put("rom_name", DataHelper.ipAddress);
        jr.put("screen_size", DataHelper.screenSize);
        jr.put("network_state", DataHelper.networkType);
        jr.put("city_code", DataHelper.cityCode);
        jr.put("longitude", DataHelper.lon);
        jr.put("latitude", DataHelper.lat);

        jr.put("app_id", DataHelper.appId);
        jr.put("app_name", DataHelper.appName);
        jr.put("app_version", DataHelper.appVersionName);
        jr.put("pkg", DataHelper.appVersionCode);
        jr.put("sc", DataHelper.installChannel);
        jr.put("sc2", DataHelper.channelId);

        // The script receives numbers, not booleans: audit mode becomes 1, otherwise 0.
        jr.put("is_audit", DataHelper.getConfigs().isAudit() ? 1 : 0);

        return jr;
    }

    public static boolean isNetworkConnected() {
        return NetworkUtils.isConnected();
    }

    /**
     * Only the name "location" maps to real Android permissions. Both coarse and fine location are
     * passed to PermissionUtils.isGranted together. Any other name, including an empty string,
     * shows a long toast with the raw name and reports true, so unknown permissions look granted
     * to the caller.
     */
    public static boolean hasPermission(String permission) {
        String[] realPermissions = null;
        if ("location".equalsIgnoreCase(permission)) {
            realPermissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        }
        if (realPermissions != null) {
            return PermissionUtils.isGranted(realPermissions);
        }
        ToastUtils.showLong("checkPermission: " + permission);
        return true;
    }

    /**
     * A callback id of zero or less means the script wants no reply, and NativeRunnable uses 0
     * when the "callback" field is missing. In that case the model is never serialized, so it may
     * be null. For a positive id, serialization runs on the caller's thread and only the
     * evaluation is posted to the GL thread, where the Cocos JS engine runs.
     */
    public static final void jsCallback(int callback, BridgeModel jr) {
        if (callback <= 0) {
            return;
        }
        String resultJson = jr.toJson();
        activity.runOnGLThread(new CallbackRunnable(callback, resultJson));
    }

    /**
     * Pushes an event the script did not request. The string is the JSON payload that
     * __TG_NATIVE_CALL receives; CallGameRunnable escapes it.
     */
    public static final void jsCallGame(String script) {
        activity.runOnGLThread(new CallGameRunnable(script));
    }

    /**
     * Entry point the game script calls. It moves work to the UI thread because most handlers
     * create views, dialogs or activities.
     */
    public static final void nativeFunc(String script) {
        activity.runOnUiThread(new NativeRunnable(script));
    }

    /**
     * A null unitId returns without replying to the script, but NativeRunnable passes at least an
     * empty string, so that path normally reaches the default-unit fallback. Checks run in order:
     * audit mode or isLcTt, then the frequency throttle, then isAdBlocked, then AdManager, and
     * finally ToponManager. Each earlier refusal replies -1 and stops.
     */
    private static final void showInterstitial(String unitId, String scenario, int callback) {
        if (unitId == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // In audit mode or when isLcTt holds, the request fails at once with -1, before
                // any throttle state is read or changed.
                if (DataHelper.isLcTt() || DataHelper.getConfigs().isAudit()) {
                    jsCallback(callback, BridgeModel.instance(-1, "ad failed", null));
                    return;
                }

                // Blocks only when all three conditions hold. Example: with
                // aIntShowLimitSkipTimesStartup 2, aIntShowLimitSkipTimes 5 and aIntShowLimitMs
                // 60000, the first two shows after launch always pass because intShowCount is
                // below 2. After that, a request is refused only if five or more shows happened
                // today and the last one was under 60 seconds ago.
                if (DataHelper.getConfigs().aIntShowCheck == 1) {
                    long midInterstitialLastTime = DataHelper.prefs.getLong("key_int_last_time", 0L);
                    // The daily count is reset lazily on the next request after the stored time
                    // falls on another day, not at midnight.
                    if (!DateUtils.isSameDay(midInterstitialLastTime)) {
                        DataHelper.prefs.put("key_int_today_count", 0);
                    }
                    // Read after the possible reset so a stale count from a previous day never
                    // blocks today.
                    int midInterstitialTodayCount = DataHelper.prefs.getInt("key_int_today_count", 0);

                    //冷启动后前n次不受限制
                    if (intShowCount >= DataHelper.getConfigs().aIntShowLimitSkipTimesStartup &&
                            (midInterstitialTodayCount >= DataHelper.getConfigs().aIntShowLimitSkipTimes &&
                                    (midInterstitialLastTime) > (System.currentTimeMillis() - DataHelper.getConfigs().aIntShowLimitMs))) {//限制展示频率
                        LogUtils.a("CocosBridge", "插屏时间相隔太短，忽略: " + (System.currentTimeMillis() - (midInterstitialLastTime)));
                        jsCallback(callback, BridgeModel.instance(-1, "ad failed", null));
                        return;
                    }
                }

                // When the activity reports ads as blocked, the script gets the same -1 reply as a
                // throttle refusal.
                if (activity.isAdBlocked()) {
                    jsCallback(callback, BridgeModel.instance(-1, "ad failed", null));
                    return;
                }

                // AdManager is preferred when it reports an interstitial ready. The return below
                // keeps ToponManager from also being asked for the same request.
                if (AdManager.isAdAvailable("int")) {
                    AdManager.showNormalAd(activity, new InterstitialListener() {
                        @Override
                        public void onShow(AdRecord adRecord) {
                            // Counters advance only on an actual show, so failed loads use no
                            // quota. One request can reply twice with code 1: "ok" here and
                            // "close" later, and the script tells them apart by the message.
                            super.onShow(adRecord);
                            //计数加到1
                            if (DataHelper.getConfigs().aIntShowCheck == 1) {
                                DataHelper.prefs.put("key_int_last_time", System.currentTimeMillis());
                                DataHelper.prefs.put("key_int_today_count", DataHelper.prefs.getInt("key_int_today_count", 0) + 1);
                                intShowCount++;
                            }

                            jsCallback(callback, BridgeModel.instance(1, "ok", null));
                        }

                        @Override
                        public void markLoaded() {
                            // The bridge treats this listener event as a load failure and replies
                            // -1.
                            super.markLoaded();
                            jsCallback(callback, BridgeModel.instance(-1, "ad failed", null));
                        }

                        @Override
                        public void onVideoError(AdRecord adRecord) {
                            super.onVideoError(adRecord);
                            jsCallback(callback, BridgeModel.instance(-2, "play failed", null));
                        }

                        @Override
                        public void onClose(AdRecord adRecord) {
                            super.onClose(adRecord);
                            jsCallback(callback, BridgeModel.instance(1, "close", null));
                        }
                    }, scenario);
                    return;
                }

                // An empty unit id from the script falls back to ToponManager's default
                // interstitial unit.
                String intUnitId = unitId;
                if (TextUtils.isEmpty(intUnitId)) {
                    intUnitId = ToponManager.intUnit;
                }
                ToponManager.showInterstitial(activity, intUnitId, true, new SimpleATInterstitialListener() {
                    @Override
                    public void onInterstitialAdShow(ATAdInfo entity) {
                        super.onInterstitialAdShow(entity);
                        //计数加到1
                        if (DataHelper.getConfigs().aIntShowCheck == 1) {
                            DataHelper.prefs.put("key_int_last_time", System.currentTimeMillis());
                            DataHelper.prefs.put("key_int_today_count", DataHelper.prefs.getInt("key_int_today_count", 0) + 1);
                            intShowCount++;
                        }

                        jsCallback(callback, BridgeModel.instance(1, "ok", null));
                    }

                    @Override
                    public void onInterstitialAdLoadFail(AdError adError) {
                        super.onInterstitialAdLoadFail(adError);
                        jsCallback(callback, BridgeModel.instance(-1, "ad failed", null));
                    }

                    @Override
                    public void onInterstitialAdVideoError(AdError adError) {
                        super.onInterstitialAdVideoError(adError);
                        jsCallback(callback, BridgeModel.instance(-2, "play failed", null));
                    }

                    @Override
                    public void onInterstitialAdClose(ATAdInfo entity) {
                        super.onInterstitialAdClose(entity);
                        jsCallback(callback, BridgeModel.instance(1, "close", null));
                    }
                }, scenario);
            }
        });
    }

    /**
     * Number of full-screen shows since process start that counted toward the throttle. It is
     * static, so only a restart resets it, and it lets the first aFullShowLimitSkipTimesStartup
     * shows bypass the limit.
     */
    static int fullShowCount = 0;
    /**
     * True from the show event to the close event of full-screen and rewarded ads. Interstitials
     * never change it.
     */
    static public boolean adShowing = false;

    /**
     * Unlike showInterstitial, this does not check audit mode or isAdBlocked. It adds a
     * risk-notice gate and a force flag that skips the throttle. A null unitId returns without a
     * reply.
     */
    private static final void showFullScreen(String unitId, String scenario, int callback, boolean force) {
        if (unitId == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Users with risk level 4 or more whose risk info asks for a notice see the
                // notice, and the request fails with -1 immediately. Any other risk action at that
                // level continues to the normal flow.
                if (DataHelper.getUser() != null && DataHelper.getUser().getRisk_level() >= 4) {
                    if (DataHelper.rskInfo != null && "notice".equalsIgnoreCase(DataHelper.rskInfo.ra)) {
                        // The notice's confirm handler only returns true and never retries the ad.
                        activity.showNotice(DataHelper.rskInfo.raTitle, DataHelper.rskInfo.raContent, () -> confirm());
                        jsCallback(callback, BridgeModel.instance(-1, "ad failed", null));
                        return;
                    }
                }

                // force skips only the refusal check. The show handlers below still record the
                // time and count whenever aFullShowCheck is 1, so forced shows use up quota for
                // later unforced ones.
                if (!force && DataHelper.getConfigs().aFullShowCheck == 1) {
                    long midFullscreenLastTime = DataHelper.prefs.getLong("key_full_last_time", 0L);
                    if (!DateUtils.isSameDay(midFullscreenLastTime)) {
                        DataHelper.prefs.put("key_full_today_count", 0);
                    }
                    int midFullscreenTodayCount = DataHelper.prefs.getInt("key_full_today_count", 0);

                    //冷启动后前n次不受限制
                    if (fullShowCount >= DataHelper.getConfigs().aFullShowLimitSkipTimesStartup &&
                            (midFullscreenTodayCount >= DataHelper.getConfigs().aFullShowLimitSkipTimes &&
                                    (midFullscreenLastTime > (System.currentTimeMillis() - DataHelper.getConfigs().aFullShowLimitMs)))) {//限制展示频率
                        LogUtils.a("CocosBridge", "全屏时间相隔太短，忽略: " + (System.currentTimeMillis() - (midFullscreenLastTime)));
                        jsCallback(callback, BridgeModel.instance(-1, "ad failed", null));
                        return;
                    }
                }

                // The AdManager full-screen ad is preferred when available. Its listener sets
                // adShowing on show and clears it on close.
                if (AdManager.isAdAvailable("full")) {
                    AdManager.showFullScreenAd(activity, new InterstitialListener() {
                        @Override
                        public void onShow(AdRecord adRecord) {
                            // Set before the parent handler runs so that adShowing is already true
                            // while the show event is being handled.
                            adShowing = true;
                            super.onShow(adRecord);
                            //计数加到1
                            if (DataHelper.getConfigs().aFullShowCheck == 1) {
                                DataHelper.prefs.put("key_full_last_time", System.currentTimeMillis());
                                DataHelper.prefs.put("key_full_today_count", DataHelper.prefs.getInt("key_full_today_count", 0) + 1);
                                fullShowCount++;
                            }

                            jsCallback(callback, BridgeModel.instance(1, "ok", null));
                        }

                        @Override
                        public void markLoaded() {
                            super.markLoaded();
                            jsCallback(callback, BridgeModel.instance(-1, "ad failed", null));
                        }

                        @Override
                        public void onVideoError(AdRecord adRecord) {
                            super.onVideoError(adRecord);
                            jsCallback(callback, BridgeModel.instance(-2, "play failed", null));
                        }

                        @Override
                        public void onClose(AdRecord adRecord) {
                            super.onClose(adRecord);
                            adShowing = false;
                            jsCallback(callback, BridgeModel.instance(1, "close", null));
                        }
                    }, scenario);
                    return;
                }


                // An empty unit id falls back to ToponManager's full-screen unit. That unit is
                // still shown through ToponManager's interstitial call.
                String fullUnitId = unitId;
                if (TextUtils.isEmpty(fullUnitId)) {
                    fullUnitId = ToponManager.intFullscreenUnit;
                }
                ToponManager.showInterstitial(activity, fullUnitId, true, new SimpleATInterstitialListener() {
                    @Override
                    public void onInterstitialAdShow(ATAdInfo entity) {
                        super.onInterstitialAdShow(entity);
                        adShowing = true;
                        //计数加到1
                        if (DataHelper.getConfigs().aFullShowCheck == 1) {
                            DataHelper.prefs.put("key_full_last_time", System.currentTimeMillis());
                            DataHelper.prefs.put("key_full_today_count", DataHelper.prefs.getInt("key_full_today_count", 0) + 1);
                            fullShowCount++;
                        }

                        jsCallback(callback, BridgeModel.instance(1, "ok", null));
                    }

                    @Override
                    public void onInterstitialAdLoadFail(AdError adError) {
                        super.onInterstitialAdLoadFail(adError);
                        jsCallback(callback, BridgeModel.instance(-1, "ad failed", null));
                    }

                    @Override
                    public void onInterstitialAdVideoError(AdError adError) {
                        super.onInterstitialAdVideoError(adError);
                        jsCallback(callback, BridgeModel.instance(-2, "play failed", null));
                    }

                    @Override
                    public void onInterstitialAdClose(ATAdInfo entity) {
                        super.onInterstitialAdClose(entity);
                        adShowing = false;
                        jsCallback(callback, BridgeModel.instance(1, "close", null));
                    }
                }, scenario);

            }

            // Used only by the risk notice. It returns true and does nothing else.
            private boolean confirm() {
                return true;
            }
        });
    }

    /**
     * Interstitial shows since process start that counted toward the throttle. showInterstitial
     * reads it against aIntShowLimitSkipTimesStartup.
     */
    static int intShowCount = 0;

    /**
     * Applies the risk action stored in DataHelper.rskInfo before any rewarded video. "captcha"
     * requires a solved captcha first, "notice" requires the user to confirm a warning, and any
     * other value or no risk info plays at once. The gate runs on the UI thread because it opens
     * dialogs.
     */
    private static final void showRewardAfterCheck(String unitId, String scenario, int callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (DataHelper.rskInfo != null) {
                    if ("captcha".equalsIgnoreCase(DataHelper.rskInfo.ra)) {
                        // The captcha must succeed before the video plays. A failed captcha
                        // replies -1 and nothing plays.
                        activity.showCaptcha(false, new FMCaptchaCallBack() {
                            @Override
                            public void onReady() {
                            }

                            @Override
                            public void onSuccess(String token) {
                                LogUtils.a("CocosBridge", "showCaptcha onSuccess: " + token);
                                // Playback starts before the token is sent to the server, and the
                                // server's answer is ignored by both empty callbacks, so
                                // verification does not gate this video.
                                showRewardVideo(unitId, scenario, callback);
                                if (DataHelper.rskInfo != null) {
                                    // Clearing ra means later rewarded requests skip the captcha
                                    // until something sets the risk action again. rskInfo is
                                    // checked again because the field is read fresh after the
                                    // asynchronous captcha.
                                    DataHelper.rskInfo.ra = "";
                                }

                                ApiClient.verifyCaptcha("ad_rv", token, new IDataBack<Object>() {
                                    @Override
                                    public void onFailure(Throwable throwable, int code, String msg) {
                                    }

                                    @Override
                                    public void onSuccess(Object apiRes) {
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                LogUtils.a("CocosBridge", "showCaptcha onFailed: " + msg);
                                jsCallback(callback, BridgeModel.instance(-1, "ad failed", null));
                            }
                        });
                        return;
                    }
                    if ("notice".equalsIgnoreCase(DataHelper.rskInfo.ra)) {
                        activity.showNotice(DataHelper.rskInfo.raTitle, DataHelper.rskInfo.raContent, new WarningDialog.ConfirmListener() {
                            @Override
                            public boolean onConfirm() {
                                // A user at risk level 3 or higher sees the notice but gets no
                                // video, and this path sends no reply to the script. Lower levels
                                // play after confirming.
                                if (DataHelper.getUser() != null && DataHelper.getUser().getRisk_level() >= 3) {
                                    return true;
                                }

                                showRewardVideo(unitId, scenario, callback);
                                return true;
                            }
                        });
                        return;
                    }
                }
                // No risk info, or an action other than captcha or notice, plays directly.
                showRewardVideo(unitId, scenario, callback);
            }
        });
    }

    /**
     * Rewarded shows since process start that counted toward the throttle. Only the ToponManager
     * path below increments it.
     */
    static int rvShowCount = 0;

    /**
     * Does not move to the UI thread itself and is re-entered by the wait dialog's retry. An empty
     * unit id uses ToponManager's default rewarded unit. Unlike the other ad types, a throttle
     * refusal offers a countdown instead of failing.
     */
    static void showRewardVideo(String unitId, String scenario, int callback) {
        String rvUnitId = unitId;
        if (TextUtils.isEmpty(rvUnitId)) {
            rvUnitId = ToponManager.rvUnit;
        }

        // Diagnostic log only: whether the check is on, whether the cached ad for the unit is from
        // the TT network, and today's count.
        LogUtils.a("CocosBridge",
                DataHelper.getConfigs().aRvShowCheck == 1,
                ToponManager.isCachedRvNetworkTT(rvUnitId),
                DataHelper.prefs.getInt("key_rv_today_count", 0)
        );

        // When the throttle applies, it shows a wait dialog and retries instead of replying -1.
        // The script's callback stays pending until the retry produces a result.
        if (DataHelper.getConfigs().aRvShowCheck == 1) {//控制开启
            long rewardLastTime = DataHelper.prefs.getLong("key_rv_last_time", 0L);
            if (!DateUtils.isSameDay(rewardLastTime)) {
                DataHelper.prefs.put("key_rv_today_count", 0);
            }
            int rewardTodayCount = DataHelper.prefs.getInt("key_rv_today_count", 0);

            //冷启动后前n次不受限制
            if (rvShowCount >= DataHelper.getConfigs().aRvShowLimitSkipTimesStartup &&
                    (rewardTodayCount >= DataHelper.getConfigs().aRvShowLimitSkipTimes &&
                            (rewardLastTime > (System.currentTimeMillis() - DataHelper.getConfigs().aRvShowLimitMs)))) {//限制展示频率
                // rewardLastTime is reused to hold elapsed time and then remaining time. Example:
                // aRvShowLimitMs 30000 and the last show 12000 ms ago give 18000 ms remaining, so
                // 18 + 2 = 20 seconds. With 500 ms remaining the result is 0 + 2 = 2, which
                // Math.max raises to 3.
                rewardLastTime = System.currentTimeMillis() - rewardLastTime;
                rewardLastTime = DataHelper.getConfigs().aRvShowLimitMs - rewardLastTime;
                int seconds = (int) (rewardLastTime / 1000) + 2;
                LogUtils.a("CocosBridge", "激励视频时间相隔太短，提示等待: " + seconds);

                // The retry runs the whole method again. If the window has still not passed,
                // another dialog appears with a new countdown.
                activity.showRiskDialog(Math.max(seconds, 3), new Runnable() {
                    @Override
                    public void run() {
                        showRewardVideo(unitId, scenario, callback);
                    }
                });
                return;
            }
        }

        // In this AdManager path, onShow only sets adShowing. It does not update key_rv_last_time,
        // key_rv_today_count or rvShowCount, so only ToponManager shows count toward the throttle.
        if (AdManager.isAdAvailable("rv")) {
            final int rvCallback = callback;
            AdManager.showRewardVideoAd(activity, new RewardVideoListener() {
                // rewardResult -1 means no validation result yet, 0 means invalid and 1 means
                // valid. isCallback ensures the close and validation handlers together send at
                // most one final reply, whichever order they arrive in.
                int rewardResult = -1;
                boolean isRewarded = false, isCallback = false, isClose = false;

                @Override
                public void onShow(AdRecord adRecord) {
                    super.onShow(adRecord);
                    adShowing = true;
                }

                @Override
                public void onReward(AdRecord adRecord) {
                    super.onReward(adRecord);
                    isRewarded = true;
                }

                @Override
                public void onShowResult(AdRecord adRecord, String reward, boolean adValid) {
                    super.onShowResult(adRecord, reward, adValid);

                    LogUtils.a("CocosBridge", "runOnUiShowRv.onRewardUploaded....");
                    // Validation can arrive after the close event. Example: onReward, then onClose
                    // with the result still -1 sends nothing, then this call with adValid true
                    // replies 1 "ok".
                    rewardResult = adValid ? 1 : 0;

                    // Replies only once the ad has closed. If validation arrives while the ad is
                    // still open, onClose sends the reply instead.
                    if (isClose && !isCallback) {
                        jsCallback(rvCallback, rewardResult > 0 ? BridgeModel.instance(1, "ok", null) : BridgeModel.instance(0, "failed", null));
                        isCallback = true;
                    }
                }

                @Override
                public void markLoaded() {
                    super.markLoaded();
                    jsCallback(rvCallback, BridgeModel.instance(-1, "ad failed", null));
                    ToastUtils.showShort("加载视频失败，请稍后重试[-1]");
                }

                @Override
                public void onVideoError(AdRecord adRecord) {
                    super.onVideoError(adRecord);
                    jsCallback(rvCallback, BridgeModel.instance(-2, "play failed", null));
                    ToastUtils.showShort("加载视频失败，请稍后重试[-2]");
                }

                @Override
                public void onClose(AdRecord adRecord) {
                    super.onClose(adRecord);

                    LogUtils.a("CocosBridge", "runOnUiShowRv.onRewardedVideoAdClosed...." + rewardResult);
                    isClose = true;

                    // The reward event must have arrived before close. A reward with a pending
                    // validation defers the reply to onShowResult. No reward at all replies 0 at
                    // once, and any later validation is then ignored because isCallback is set.
                    if (isRewarded) {
                        if (rewardResult >= 0) {
                            if (rewardResult > 0) {
                                //广告上送验证返回结果正确
                                jsCallback(rvCallback, BridgeModel.instance(1, "ok", null));
                            } else {
                                //广告上送验证返回结果不正确
                                jsCallback(rvCallback, BridgeModel.instance(0, "failed", null));
                            }
                            isCallback = true;
                        }
                        //收到激励，但是当前没收到上送结果，等待上送结果
                    } else {
                        //没收到激励，认为回调失败
                        jsCallback(rvCallback, BridgeModel.instance(0, "failed", null));
                        isCallback = true;
                    }
                    // Only this AdManager close handler clears backgroundTime; the ToponManager
                    // close handler does not.
                    BaseApplication.instance.backgroundTime = 0L;
                    adShowing = false;
                }
            }, scenario);
            return;
        }

        final int rvCallback = callback;
        // Same reward and validation state machine as the AdManager path. Here the throttle
        // counters advance when playback starts.
        ToponManager.showRewardVideo(activity, rvUnitId, new SimpleATRewardVideoListener() {
            int rewardResult = -1;
            boolean isRewarded = false, isCallback = false, isClose = false;

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                super.onRewardedVideoAdPlayStart(entity);
                adShowing = true;

                //计数加到1
                if (DataHelper.getConfigs().aRvShowCheck == 1) {
                    DataHelper.prefs.put("key_rv_last_time", System.currentTimeMillis());
                    DataHelper.prefs.put("key_rv_today_count", DataHelper.prefs.getInt("key_rv_today_count", 0) + 1);
                    rvShowCount++;
                }
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                super.onReward(atAdInfo);
                isRewarded = true;
            }

            @Override
            public void onRewardUploaded(ATAdInfo entity, String msg, boolean valid) {
                super.onRewardUploaded(entity, msg, valid);
                LogUtils.a("CocosBridge", "runOnUiShowRv.onRewardUploaded....");

                // valid maps to 1 and invalid to 0. This lets onRewardedVideoAdClosed tell a
                // finished validation from one that is still pending (-1).
                rewardResult = valid ? 1 : 0;

                if (isClose && !isCallback) {
                    jsCallback(rvCallback, rewardResult > 0 ? BridgeModel.instance(1, "ok", null) : BridgeModel.instance(0, "failed", null));
                    isCallback = true;
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                super.onRewardedVideoAdFailed(adError);
                jsCallback(rvCallback, BridgeModel.instance(-1, "ad failed", null));
                ToastUtils.showShort("加载视频失败，请稍后重试[-1]");
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                super.onRewardedVideoAdPlayFailed(adError, entity);
                jsCallback(rvCallback, BridgeModel.instance(-2, "play failed", null));
                ToastUtils.showShort("加载视频失败，请稍后重试[-2]");
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                super.onRewardedVideoAdClosed(entity);
                LogUtils.a("CocosBridge", "runOnUiShowRv.onRewardedVideoAdClosed...." + rewardResult);
                isClose = true;

                // Same decision as the AdManager close handler: reward plus known result replies 1
                // or 0, reward without a result waits for onRewardUploaded, and no reward replies
                // 0.
                if (isRewarded) {
                    if (rewardResult >= 0) {
                        if (rewardResult > 0) {
                            //广告上送验证返回结果正确
                            jsCallback(rvCallback, BridgeModel.instance(1, "ok", null));
                        } else {
                            //广告上送验证返回结果不正确
                            jsCallback(rvCallback, BridgeModel.instance(0, "failed", null));
                        }
                        isCallback = true;
                    }
                    //收到激励，但是当前没收到上送结果，等待上送结果
                } else {
                    //没收到激励，认为回调失败
                    jsCallback(rvCallback, BridgeModel.instance(0, "failed", null));
                    isCallback = true;
                }
                adShowing = false;
            }
        }, scenario);
    }

    /**
     * The native view most recently added by showNative. hideNative clears it.
     */
    static View nativeView = null;

    /**
     * top and isAnimate are only logged; placement is always at the bottom. Nothing is shown when
     * isLcTt holds, in audit mode, or when the config value for the requested size
     * (aNativeShowSmall or aNativeShowBig) is not positive. Each call adds a new view without
     * clearing the container, and hideNative removes all of them.
     */
    public static final void showNative(FrameLayout container, int top, boolean isAnimate, int smallMode) {
        LogUtils.a("CocosBridge", "showNative: y=" + top + ", animate=" + isAnimate);
        if (DataHelper.isLcTt()) {
            return;
        }
        if (DataHelper.getConfigs().isAudit()) {
            return;
        }

        if (smallMode > 0 && DataHelper.getConfigs().aNativeShowSmall <= 0) {
            return;
        }

        if (smallMode <= 0 && DataHelper.getConfigs().aNativeShowBig <= 0) {
            return;
        }

        // A positive smallMode selects the small native slot and anything else selects the normal
        // one, for both the availability check and the view request.
        if (AdManager.isAdAvailable(smallMode > 0 ? "native_small" : "native_normal")) {
            PoNativeAdView adView = AdManager.getNativeView(smallMode > 0 ? true : false);
            // If AdManager reports an ad but returns no view, nothing is shown. The return below
            // also skips the NativeAdContainer fallback.
            if (adView != null) {
                // Fully transparent, so the container behind shows through around the ad content.
                adView.setBackgroundColor(Color.parseColor("#00000000"));
                container.setVisibility(View.VISIBLE);

                // Both sizes use the same layout: aligned to the bottom edge, with width set to
                // the full screen width.
                if (smallMode > 0) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.BOTTOM;
                    params.leftMargin = 0;
                    params.bottomMargin = 0;
                    params.width = ScreenUtils.getScreenWidth();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    container.addView(adView, params);
                } else {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.BOTTOM;
                    params.leftMargin = 0;
                    params.bottomMargin = 0;
                    params.width = ScreenUtils.getScreenWidth();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    container.addView(adView, params);
                }
                // The view is attached to the container before loading starts.
                adView.loadAd(activity, true);
                nativeView = adView;
            }
            return;
        }

        // Fallback when AdManager has no native ad. The container loads its own ad, shows it as
        // soon as it arrives, and draws a mask over an opaque white background.
        NativeAdContainer nativeAdContainer = new NativeAdContainer(container.getContext());
        nativeAdContainer.setAutoShow(true);
        nativeAdContainer.setShowMask(true);
        nativeAdContainer.setBackgroundColor(Color.parseColor("#ffffff"));
        container.setVisibility(View.VISIBLE);

        // The small variant keeps MATCH_PARENT width. The big variant sets the explicit screen
        // width, as the AdManager path does.
        if (smallMode > 0) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            params.leftMargin = 0;
            params.bottomMargin = 0;
            container.addView(nativeAdContainer, params);
            nativeAdContainer.loadAd(ToponManager.nativeSmallUnit, true);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            params.leftMargin = 0;
            params.bottomMargin = 0;
            params.width = ScreenUtils.getScreenWidth();
            container.addView(nativeAdContainer, params);
            nativeAdContainer.loadAd(ToponManager.nativeBigUnit, true);
        }
        nativeView = nativeAdContainer;
    }

    /**
     * Uses the container saved by init.
     */
    public static final void hideNative() {
        hideNative(container);
    }

    public static final void showBanner(FrameLayout container) {
        if (DataHelper.getConfigs().isAudit()) {
            return;
        }
    }

    public static final void hideBanner(FrameLayout container) {
        int childCount = container.getChildCount();
        List<View> removeViews = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);
        }

        for (View v : removeViews) {
            container.removeView(v);
        }

        if (container.getChildCount() == 0) {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when an activity accepted the deep link. ActivityUtils.startActivity
     * reports false when nothing can handle the intent, and that is turned into an exception so
     * both kinds of failure reach one catch block.
     */
    public static boolean joinQQGroup(String groupName, String groupKey) {
        Intent intent = new Intent();
        // groupKey is appended raw to the end of the already URL-encoded query.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + groupKey));
        try {
            if (!ActivityUtils.startActivity(intent)) throw new android.content.ActivityNotFoundException();
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            if (!TextUtils.isEmpty(groupName)) {
                try {
                    ClipboardUtils.copyText(groupName);
                    ToastUtils.showShort("QQ群号已复制，请前往添加");
                } catch (Exception exception) {
                }
            }
        }
        return false;
    }

    /**
     * Removes only native ad views: PoNativeAdView instances are destroyed first, while
     * NativeAdContainer views are simply detached. Other children stay, and the container is
     * hidden only when nothing remains in it.
     */
    public static final void hideNative(FrameLayout container) {
        int childCount = container.getChildCount();
        // Views are collected first and removed afterwards, because removing during the index loop
        // would shift later children and skip some of them.
        List<View> removeViews = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);
            if (child instanceof NativeAdContainer) {
                removeViews.add(child);
            } else if (child instanceof PoNativeAdView) {
                ((PoNativeAdView) child).destroy();
                removeViews.add(child);
            }
        }

        for (View v : removeViews) {
            container.removeView(v);
        }

        if (container.getChildCount() == 0) {
            container.setVisibility(View.GONE);
        }

        // Cleared whether or not the tracked view was in this container.
        if (nativeView != null) {
            nativeView = null;
        }
    }

    /**
     * Runs one JSON command from the script on the UI thread. Any exception, such as malformed
     * JSON, a missing required field or a wrong value type, is caught by the outer handler and
     * printed, and no reply is sent. Unknown func names are ignored silently.
     */
    public static final class NativeRunnable implements Runnable {
        String script = "";

        NativeRunnable(String script) {
            this.script = script;
        }

        @Override
        public final void run() {
            try {
                LogUtils.a("CocosBridge.NativeRunnable", script);

                JsonObject jo = GsonUtils.fromJson(script, JsonObject.class);
                // A missing "func" field makes get return null, and the call throws
                // NullPointerException, which the outer catch absorbs.
                String func = jo.get("func").getAsString();
                if (!TextUtils.isEmpty(func)) {
                    JsonElement callbackEle = jo.get("callback");
                    // Commands without a callback get 0, which jsCallback treats as "no reply".
                    int callback = callbackEle != null ? callbackEle.getAsInt() : 0;
                    if ("loginWx".equalsIgnoreCase(func)) {
                        // This id is stored in the static field instead of being answered here;
                        // this handler never calls jsCallback for loginWx.
                        wxLoginCallbackId = callback;
                        // When isLcTt holds and WeChat login is not required, the login agreement
                        // dialog opens instead of WeChat authorization.
                        if (DataHelper.isLcTt() && DataHelper.getConfigs().need_wx_login == 0) {
                            new LoginAgreementDialog(activity).show();
                        } else {
                            WechatHelper.sendAuth();
                        }
                    } else if ("getToken".equalsIgnoreCase(func)) {
                        jsCallback(callback, BridgeModel.ok(DataHelper.getToken()));
                    } else if ("getUserInfo".equalsIgnoreCase(func)) {
                        jsCallback(callback, BridgeModel.ok(DataHelper.getUser()));
                    } else if ("getServerConfig".equalsIgnoreCase(func)) {
                        Map<String, String> jr = new HashMap<>();

                        ApiConfig config = BaseApplication.instance.getApiConfig();
                        // Endpoint choice: environment 2 returns the pre-release endpoint, 1 the
                        // test endpoint, and any other value the release endpoint.
                        int curEnv = DataHelper.getCurEnv(AppConfig.envIndex);
                        if (curEnv == 2) {
                            jr.put("endpoint", config.getPreEndpoint());
                        } else if (curEnv == 1) {
                            jr.put("endpoint", config.getTestEndpoint());
                        } else {
                            jr.put("endpoint", config.getReleaseEndpoint());
                        }

                        jr.put("app_id", config.getAppId());
                        jr.put("app_name", BaseApplication.instance.getResources().getString(R.string.app_name));
                        jsCallback(callback, BridgeModel.ok(jr));
                    } else if ("getDeviceInfo".equalsIgnoreCase(func)) {
                        jsCallback(callback, BridgeModel.ok(getDeviceInfo()));
                    } else if ("adShowNative".equalsIgnoreCase(func)) {
                        // Defaults apply when fields are absent: bottom placement, big mode,
                        // animation on. Any positive animate value means true.
                        int y = 0, smallMode = 0, animate = 1;
                        if (jo.has("y")) {
                            y = jo.get("y").getAsInt();
                        }
                        if (jo.has("smallMode")) {
                            smallMode = jo.get("smallMode").getAsInt();
                        }
                        if (jo.has("animate")) {
                            animate = jo.get("animate").getAsInt();
                        }
                        showNative(container, y, animate > 0, smallMode);
                    } else if ("adHideNative".equalsIgnoreCase(func)) {
                        hideNative(container);
                    } else if ("adShowBanner".equalsIgnoreCase(func)) {
                        showBanner(container);
                    } else if ("adHideBanner".equalsIgnoreCase(func)) {
                        hideBanner(container);
                    } else if ("adShowFull".equalsIgnoreCase(func)) {
                        String unitId = "";
                        if (jo.has("unitId")) {
                            unitId = jo.get("unitId").getAsString();
                        }
                        String scenario = "";
                        if (jo.has("scenario")) {
                            scenario = jo.get("scenario").getAsString();
                        }

                        // Read as a string so that both JSON forms work: force 1 becomes "1" and
                        // force true becomes "true", and either enables force. Example:
                        // {"force":0} gives "0", so the throttle stays active.
                        String force = "";
                        if (jo.has("force")) {
                            force = jo.get("force").getAsString();
                        }
                        showFullScreen(unitId, scenario, callback, "1".equalsIgnoreCase(force) || "true".equalsIgnoreCase(force));
                    } else if ("adMob".equalsIgnoreCase(func)) {

                    } else if ("adShowInt".equalsIgnoreCase(func)) {
                        String unitId = "";
                        if (jo.has("unitId")) {
                            unitId = jo.get("unitId").getAsString();
                        }
                        String scenario = "";
                        if (jo.has("scenario")) {
                            scenario = jo.get("scenario").getAsString();
                        }
                        showInterstitial(unitId, scenario, callback);
                    } else if ("adShowRv".equalsIgnoreCase(func)) {
                        String unitId = "";
                        if (jo.has("unitId")) {
                            unitId = jo.get("unitId").getAsString();
                        }
                        String scenario = "";
                        if (jo.has("scenario")) {
                            scenario = jo.get("scenario").getAsString();
                        }

                        // Goes through the risk gate rather than straight to showRewardVideo.
                        showRewardAfterCheck(unitId, scenario, callback);
                    } else if ("openActivity".equalsIgnoreCase(func)) {

                    } else if ("openDialog".equalsIgnoreCase(func)) {

                    } else if ("openUrl".equalsIgnoreCase(func)) {
                        String url = "";
                        if (jo.has("path")) {
                            url = jo.get("path").getAsString();
                        }
                        // Only values starting with "http" (so https as well) open the web page.
                        // Anything else is ignored, and no reply is sent either way.
                        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                            WebActivity.start(activity, url);
                        }
                    } else if ("isNetworkConnected".equalsIgnoreCase(func)) {
                        jsCallback(callback, BridgeModel.ok(isNetworkConnected() ? 1 : 0));
                    } else if ("logEvent".equalsIgnoreCase(func)) {
                        // eventName is required; without it the command throws and the event is
                        // dropped.
                        String eventName = jo.get("eventName").getAsString();
                        if (jo.has("params")) {
                            JsonObject eventParams = jo.get("params").getAsJsonObject();
                            Map<String, String> params = new HashMap<>();
                            Set<String> keySet = eventParams.keySet();
                            for (String key : keySet) {
                                // Each parameter value must be a JSON primitive. A nested object
                                // or array makes getAsString throw, and the whole event is
                                // discarded.
                                String value = eventParams.get(key).getAsString();
                                params.put(key, value);
                            }
                            EventTracker.onEvent(activity, eventName, params);
                        } else {
                            EventTracker.onEvent(activity, eventName);
                        }
                    } else if ("showToast".equalsIgnoreCase(func)) {
                        String msg = jo.get("msg").getAsString();
                        int longDuration = 0;
                        if (jo.has("durationIsLong")) {
                            longDuration = jo.get("durationIsLong").getAsInt();
                        }
                        // Always centered. Any positive durationIsLong chooses the long duration.
                        // msg is required.
                        ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).setDurationIsLong(longDuration > 0).show(msg);
                    } else if ("showShare".equalsIgnoreCase(func)) {
                        activity.showShareView();
                    } else if ("refreshTd".equalsIgnoreCase(func)) {
                        String event = "";
                        if (jo.has("eventType")) {
                            event = jo.get("eventType").getAsString();
                        }
                        // A missing eventType is passed on as an empty string rather than skipped.
                        activity.refreshTdEvent(event);
                    } else if ("answerCallback".equalsIgnoreCase(func)) {
                        int isRight = 0, hasRedpackOpen = 0, questionIndex = 0, rewardAmount = 0;
                        if (jo.has("isRight")) {
                            isRight = jo.get("isRight").getAsInt();
                        }
                        if (jo.has("hasRedpackOpen")) {
                            hasRedpackOpen = jo.get("hasRedpackOpen").getAsInt();
                        }
                        if (jo.has("questionIndex")) {
                            questionIndex = jo.get("questionIndex").getAsInt();
                        }
                        if (jo.has("rewardAmount")) {
                            rewardAmount = jo.get("rewardAmount").getAsInt();
                        }

                        // Shows the questionnaire at most once per install, because the preference
                        // flag is saved right after the dialog opens. It requires the config
                        // switch, a positive reward and question index 3 or higher. Example: index
                        // 3 with reward 20 shows the dialog labelled "x20".
                        if (DataHelper.getConfigs().aQuestionnaireCheck == 1) {
                            boolean alertShow = DataHelper.prefs.getBoolean("questionnaire_checked", false);
                            if (!alertShow && rewardAmount > 0 && questionIndex >= 3) {
                                QuestionnaireDialog dialog = new QuestionnaireDialog(activity, rewardAmount > 0 ? "x" + rewardAmount : "");
                                dialog.show();

                                DataHelper.prefs.put("questionnaire_checked", true);
                            }
                        }
                        // The reply is 1 whether or not the dialog appeared.
                        jsCallback(callback, BridgeModel.ok(1));
                    } else if ("joinQQGroup".equalsIgnoreCase(func)) {
                        String groupName = "";
                        if (jo.has("groupName")) {
                            groupName = jo.get("groupName").getAsString();
                        }
                        String groupId = "";
                        if (jo.has("groupId")) {
                            groupId = jo.get("groupId").getAsString();
                        }
                        String groupKey = "";
                        if (jo.has("groupKey")) {
                            groupKey = jo.get("groupKey").getAsString();
                        }
                        // joinQQGroup's boolean result is not forwarded, so the script always gets
                        // 1. The first argument, which is copied on failure, is groupId.
                        joinQQGroup(groupId, groupKey);
                        jsCallback(callback, BridgeModel.ok(1));
                    } else if ("copyText".equalsIgnoreCase(func)) {
                        String text = "";
                        if (jo.has("text")) {
                            text = jo.get("text").getAsString();
                        }
                        try {
                            ClipboardUtils.copyText(text);
                        } catch (Exception exception) {
                        }
                        // Replies 1 even when copying fails, because clipboard errors are
                        // swallowed above.
                        jsCallback(callback, BridgeModel.ok(1));
                    } else if ("checkPermission".equalsIgnoreCase(func)) {
                        String permission = "";
                        if (jo.has("permission")) {
                            permission = jo.get("permission").getAsString();
                        }
                        // Non-location names report 1 here, because hasPermission treats them as
                        // granted.
                        jsCallback(callback, BridgeModel.ok(hasPermission(permission) ? 1 : 0));
                    } else if ("requestPermission".equalsIgnoreCase(func)) {
                        String permission = "";
                        if (jo.has("permission")) {
                            permission = jo.get("permission").getAsString();
                        }
                        // Only "location" triggers a request. The reply 1 only acknowledges the
                        // command; it does not mean the permission was granted.
                        if ("location".equalsIgnoreCase(permission)) {
                            activity.requestLocationPermission();
                        }
                        jsCallback(callback, BridgeModel.ok(1));
                    } else if ("checkAppInstalled".equalsIgnoreCase(func)) {
                        String packageName = "";
                        if (jo.has("packageName")) {
                            packageName = jo.get("packageName").getAsString();
                        }
                        boolean isInstall = false;
                        // An empty package name reports 0 without querying the system.
                        if (!TextUtils.isEmpty(packageName)) {
                            isInstall = AppUtils.isAppInstalled(packageName);
                        }
                        jsCallback(callback, BridgeModel.ok(isInstall ? 1 : 0));
                    } else if ("openApp".equalsIgnoreCase(func)) {
                        String packageName = "";
                        if (jo.has("packageName")) {
                            packageName = jo.get("packageName").getAsString();
                        }
                        // No reply is sent whether or not the app launches.
                        if (!TextUtils.isEmpty(packageName)) {
                            AppUtils.launchApp(packageName);
                        } else {
                            LogUtils.a("CocosBridge", "openApp失败，packageName为空");
                        }
                    } else if ("installApk".equalsIgnoreCase(func)) {
                        String apkPath = "";
                        if (jo.has("apkPath")) {
                            apkPath = jo.get("apkPath").getAsString();
                        }

                        if (!TextUtils.isEmpty(apkPath)) {
                            try {
                                File apkFile = new File(apkPath);
                                // A missing file returns from run entirely, so the script gets no
                                // reply. The other install outcomes send none either.
                                if (!apkFile.exists()) {
                                    return;
                                }

                                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    String packageName = BaseApplication.instance.getPackageName();
                                    String authority = new StringBuilder(packageName).append(".fileprovider").toString();
                                    Uri contentUri = FileProvider.getUriForFile(BaseApplication.instance, authority, apkFile);
                                    mIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                } else {
                                    mIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                                }
                                activity.startActivity(mIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Holds the callback id of the latest loginWx command. Each new loginWx overwrites it, so only
     * the most recent request can be answered.
     */
    static public int wxLoginCallbackId = 0;

    /**
     * Events use the same func-keyed JSON shape the script sends to nativeFunc, here
     * {"func":"splashLoaded","loaded":1}.
     */
    public static final void jsCallSplashLoaded() {
        Map<String, Object> data_to_js = new HashMap<>();
        data_to_js.put("func", "splashLoaded");
        data_to_js.put("loaded", 1);
        jsCallGame(GsonUtils.toJson(data_to_js));
    }

    /**
     * Grant state goes to the script as 1 or 0, matching the numeric style of the other replies.
     */
    public static final void jsCallPermissionGranted(String permission, boolean granted) {
        Map<String, Object> data_to_js = new HashMap<>();
        data_to_js.put("func", "permissionGranted");
        data_to_js.put("permission", permission);
        data_to_js.put("isGranted", granted ? 1 : 0);
        jsCallGame(GsonUtils.toJson(data_to_js));
    }

    /**
     * Both flags become 1 or 0. isWifi is whatever the caller passes and is not checked against
     * isConnected.
     */
    public static final void jsCallNetworkChanged(boolean isConnected, boolean isWifi) {
        Map<String, Object> data_to_js = new HashMap<>();
        data_to_js.put("func", "networkChanged");
        data_to_js.put("isConnected", isConnected ? 1 : 0);
        data_to_js.put("isWifi", isWifi ? 1 : 0);
        jsCallGame(GsonUtils.toJson(data_to_js));
    }

    /**
     * Carries only the func name; the script decides what back means.
     */
    public static final void jsCallOnBackPressed() {
        Map<String, Object> data_to_js = new HashMap<>();
        data_to_js.put("func", "onBackPressed");
        jsCallGame(GsonUtils.toJson(data_to_js));
    }

    /**
     * The page string is forwarded unchanged. A null page is serialized the way GsonUtils handles
     * null map values.
     */
    public static final void jsCallJumpToPage(String page) {
        Map<String, Object> data_to_js = new HashMap<>();
        data_to_js.put("func", "jumpToPage");
        data_to_js.put("page", page);
        jsCallGame(GsonUtils.toJson(data_to_js));
    }

    /**
     * Posted to the GL thread by jsCallback so the JS engine is called from its own thread.
     */
    public static final class CallbackRunnable implements Runnable {
        String resultJson = "";
        int callbackId;

        public CallbackRunnable(int callbackId, String resultJson) {
            this.resultJson = resultJson;
            this.callbackId = callbackId;
        }

        @Override
        public final void run() {
            LogUtils.a("CocosBridge.CallbackRunnable", callbackId + ": " + resultJson);
            // Builds a call such as __TG_CALLBACK_7('...'). Example: result {"a":"it's"} with id 7
            // becomes __TG_CALLBACK_7('{"a":"it\'s"}'), so the quote inside cannot end the literal
            // early.
            Cocos2dxJavascriptJavaBridge.evalString("__TG_CALLBACK_" + callbackId + "('" + escapeJsString(resultJson) + "')");
        }
    }

    /**
     * Delivers an unrequested event to the script on the GL thread.
     */
    public static final class CallGameRunnable implements Runnable {
        String script = "";

        CallGameRunnable(String script) {
            this.script = script;
        }

        @Override
        public final void run() {
            LogUtils.a("CocosBridge.CallGameRunnable", script);
            // The payload is wrapped in single quotes, so it must be escaped for a single-quoted
            // JS literal. The script receives a JSON string and must parse it itself.
            Cocos2dxJavascriptJavaBridge.evalString("__TG_NATIVE_CALL('" + escapeJsString(script) + "')");
        }
    }

    /**
     * Escapes text for a single-quoted JavaScript string literal. Backslashes and single quotes
     * are escaped, and CR, LF, U+2028 and U+2029 become escape sequences because a raw line
     * terminator would end the literal. Double quotes pass through unchanged, since they cannot
     * end a single-quoted string. A null input becomes the text null, so the script receives the
     * string 'null'.
     */
    private static String escapeJsString(String s) {
        if (s == null) {
            return "null";
        }
        // Sixteen extra characters leave room for a few escapes before the builder has to grow.
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Each input character is handled once, and the output is never rescanned, so escapes
            // added here are not escaped again. Example: a\'b becomes a\\\'b.
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
