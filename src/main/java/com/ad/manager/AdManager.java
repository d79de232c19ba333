/*
 * Caches ad placement configs by key, both in memory and in DataHelper.prefs as JSON, and keeps
 * one lazily built manager or view per ad kind in static fields. init restores the six known
 * placement keys from prefs. The load methods create the matching manager on first use and apply a
 * config to it, while the show methods reach only a manager that a load call has already created.
 * prepareNativeView builds and sizes the native views, and getNativeView hands them out.
 * buildTrackingParams turns an AdRecord into a flat event map.
 */
package com.ad.manager;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import com.ads.core.AdPlacement;
import com.ads.core.AdRecord;
import com.ads.core.InterstitialListener;
import com.ads.core.RewardVideoListener;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import net.fenrelix.answer.BaseApplication;
import net.fenrelix.luckycalendar.ads.ToponManager;
import net.fenrelix.luckycalendar.settings.AppConfig;
import net.fenrelix.luckycalendar.settings.DataHelper;

/**
 * 广告管理类
 * 职责：缓存广告位配置，负责各类广告的加载、展示及事件参数构建
 */
public class AdManager {
    /**
     * Static map from placement key to config that lives for the whole process; init and
     * putAdConfig fill it, and getAdConfig reads it.
     */
    static Map<String, AdPlacement> adConfigs = new HashMap<>();
    
    /**
     * 广告相关内部管理类实例
     */
    //激励视频广告
    static RewardVideoManager rewardVideoManager;
    //插屏广告管理器
    static FullScreenAdManager fullScreenAdManager;
    /**
     * Manager for non-full-screen interstitials; loadAd creates it when fullScreen is false, and
     * getNormalAdManager returns null until then.
     */
    static FullScreenAdManager normalAdManager;
    
    //Native
    static PoNativeAdView nativeSmallView;
    static PoNativeAdView nativeLargeView;
    
    /**
     * 初始化广告系统
     * @param activity 当前Activity
     */
    public static void init(Activity activity) {
        // currentActivity is assigned before the restore, so it is set even if reading prefs
        // fails.
        currentActivity = activity;
        // One try covers the whole loop, so an exception on one key ends the restore and every key
        // after it stays out of adConfigs.
        try{
            String[] keys = new String[]{"rv", "int", "full", "splash", "native_normal", "native_small"};
            String value;
            AdPlacement config;
            for (String key: keys) {
                value = DataHelper.prefs.getString(key);
                if (!TextUtils.isEmpty(value)) {
                    config = GsonUtils.fromJson(value, AdPlacement.class);
                    // putAdConfig also writes the parsed config back to prefs as freshly
                    // serialized JSON.
                    if (config != null) putAdConfig(key, config);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 检查广告位广告是否可用
     * @param key 广告位key
     * @return true表示广告可用
     */
    public static boolean isAdAvailable(String key) {
        AdPlacement config = getAdConfig(key);
        // A placement counts as usable only when it has a config and getAdOwn() is above zero; a
        // null or empty key finds no config and so returns false.
        if (config!=null && config.getAdOwn() > 0) {
            return true;
        } else {
            // 广告不可用时，初始化TopOn
            ToponManager.initTopOn(BaseApplication.instance, null, AppConfig.isDebug);
            // The ToponManager.initTopOn call above runs on every false result, including each
            // repeated call for the same missing key.
            return false;
        }
    }
    
    /**
     * 获取广告位配置
     * @param placementId 广告位ID
     * @return 广告位配置
     */
    public static AdPlacement getAdConfig(String placementId) {
        // A null or empty id gives null without touching the map.
        return TextUtils.isEmpty(placementId) ? null : adConfigs.get(placementId);
    }
    
    /**
     * 缓存广告位配置
     * @param placementId 广告位ID
     * @param config 广告位配置
     */
    public static void putAdConfig(String placementId, AdPlacement config) {
        // A null config or empty id is ignored; an existing key is overwritten in both the map and
        // prefs.
        if (!TextUtils.isEmpty(placementId) && config != null) {
            adConfigs.put(placementId, config);
            DataHelper.prefs.put(placementId, GsonUtils.toJson(config));
        }
    }

    /**
     * Keeps one manager each for full-screen and normal ads, created on first use. The config is
     * applied even when no load follows.
     */
    public static void loadAd(Activity activity, boolean fullScreen, AdPlacement adConfig, boolean load) {
        FullScreenAdManager adManager = null;
        if (fullScreen) {
            if (fullScreenAdManager== null) {
                fullScreenAdManager = new FullScreenAdManager();
            }
            adManager = fullScreenAdManager;
        } else {
            if (normalAdManager== null) {
                normalAdManager = new FullScreenAdManager();
            }
            adManager = normalAdManager;
        }
        adManager.applyAdRequest(adConfig, fullScreen);
        if (load && activity != null) {
            // No callback is passed from here, so the result of this load does not come back
            // through this method.
            adManager.loadAds(activity, null);
        }
    }

    public static void loadNormalAd(Activity activity, AdPlacement adConfig, boolean load) {
        loadAd(activity, false, adConfig, load);
    }

    public static void loadFullScreenAd(Activity activity, AdPlacement adConfig, boolean load) {
        loadAd(activity, true, adConfig, load);
    }

    static void showAd(Activity activity, boolean fullScreen, InterstitialListener listener, String scene) {
        // No manager exists until loadAd has run with the same fullScreen value; until then the
        // call returns without showing and the listener is not passed on.
        FullScreenAdManager adManager = fullScreen ? fullScreenAdManager : normalAdManager;
        if (adManager == null) return;
        adManager.showAdWithPlacement(activity, listener, scene);
    }

    public static void showNormalAd(Activity activity, InterstitialListener listener, String scene) {
        showAd(activity, false, listener, scene);
    }
    public static void showFullScreenAd(Activity activity, InterstitialListener listener, String scene) {
        showAd(activity, true, listener, scene);
    }

    /**
     * 加载激励视频广告
     * @param activity 当前Activity
     * @param adConfig 广告配置
     * @param load 是否立即加载
     */
    public static void loadRewardVideoAd(Activity activity, AdPlacement adConfig, boolean load) {
        if (rewardVideoManager == null) {
            rewardVideoManager = new RewardVideoManager();
        }
        // The config refresh runs on every call; a false load or a null activity only skips the
        // load itself.
        rewardVideoManager.refreshCacheByConfig(adConfig);
        if (load && activity != null) {
            rewardVideoManager.loadRv(activity, null);
        }
    }
    
    /**
     * 显示激励视频广告
     * @param activity 当前Activity
     * @param listener 广告事件监听器
     * @param scene 场景标识
     */
    public static void showRewardVideoAd(Activity activity, RewardVideoListener listener, String scene) {
        // Before any loadRewardVideoAd call there is no manager, so nothing is shown and the
        // listener is not passed on.
        if (rewardVideoManager == null) return;
        rewardVideoManager.showAd(activity, listener, scene);
    }
    
    /**
     * 准备Native广告视图
     * @param activity 当前Activity
     * @param isSmall 是否为小图Native
     * @param adConfig 广告配置
     * @param load 是否立即加载
     */
    public static void prepareNativeView(Activity activity, boolean isSmall, AdPlacement adConfig, boolean load) {
        // A null activity returns before a view is built or any config is applied.
        if (activity == null) {
            return;
        }
        
        // Each size keeps one view for the whole process, built with the first activity passed.
        // Later calls only update its size and config. The height is 130 for small and 280 for
        // large, passed through SizeUtils.dp2px.
        if (isSmall) {
            if (nativeSmallView == null) {
                nativeSmallView = new PoNativeAdView(activity);
                nativeSmallView.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            // Width is read on every call, so the view's size follows the current app screen
            // width.
            int width = ScreenUtils.getAppScreenWidth();
            int height = SizeUtils.dp2px(130);
            nativeSmallView.setAdSize(width, height);
            nativeSmallView.setAdConfig(adConfig);
            if (load) {
                nativeSmallView.preloadAds(activity, null);
            }
        } else {
            if (nativeLargeView == null) {
                nativeLargeView = new PoNativeAdView(activity);
                nativeLargeView.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            int width = ScreenUtils.getAppScreenWidth();
            int height = SizeUtils.dp2px(280);
            nativeLargeView.setAdSize(width, height);
            nativeLargeView.setAdConfig(adConfig);
            if (load) {
                nativeLargeView.preloadAds(activity, null);
            }
        }
    }




    /**
     * 获取Native广告视图
     * @param isSmall 是否为小图Native
     * @return Native广告视图
     */
    public static PoNativeAdView getNativeView(boolean isSmall) {
        PoNativeAdView nativeView = isSmall ? nativeSmallView : nativeLargeView;
        // Null until prepareNativeView has run with a non-null activity for this size; the miss is
        // only logged, so callers must check for null.
        if (nativeView == null) {
            LogUtils.d("Pomelo.PomeloManager", "Native View 未初始化，返回空: isSmall=" + isSmall);
        }
        return nativeView;
    }
    
    /**
     * 构建广告事件回传参数
     * @param record 广告记录
     * @return 事件回传参数Map
     */
    public static Map<String, Object> buildTrackingParams(AdRecord record) {
        Map<String, Object> params = new HashMap<>();
        // A null record gives an empty map, never null; the key "v" carries the record's ecpm.
        if (record != null) {
            params.put("adNetworkPlatformId", record.platform);
            params.put("adNetworkRitId", record.networkRitId);
            params.put("v", record.ecpm);
            params.put("request_id", record.requestId);
        }
        return params;
    }

    
    /**
     * 当前Activity引用
     */
    public static Activity currentActivity;

    public static FullScreenAdManager getNormalAdManager() {
        return normalAdManager;
    }
}
