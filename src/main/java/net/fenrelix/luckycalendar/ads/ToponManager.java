/*
 * Runs the app's TopOn ad layer: it starts the SDK, resolves ad unit ids, and caches one
 * interstitial and one rewarded-video object per unit id. It shows those ads and reports every
 * lifecycle step to the backend through ApiClient and to EventTracker. Loading and showing share
 * static maps keyed by unit id that track idle, loading and loaded state, so reloads after a show
 * or close are not doubled. They also share the global flags adShowing, rvPlaying and the clicked
 * flags. Nearly every entry point returns early, or fails the caller's listener, while the
 * wfEnableTopon switch is zero or below. initTopOn is expected to run before ads are requested.
 */
package net.fenrelix.luckycalendar.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebView;

import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.network.ks.KSATInterstitialAdapter;
import com.anythink.network.ks.KSATRewardedVideoAdapter;
import com.anythink.network.ks.KSATSplashAdapter;
import com.anythink.network.mobrain.MobrainATInterstitialAdapter;
import com.anythink.network.mobrain.MobrainATRewardedVideoAdapter;
import com.anythink.network.toutiao.TTATInterstitialAdapter;
import com.anythink.network.toutiao.TTATRewardedVideoAdapter;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.google.gson.JsonObject;
import com.kwad.sdk.core.response.model.AdInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.zenbedex.android.core.AppContextHolder;
import net.fenrelix.answer.AnswerAppStore;
import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.api.ApiClient;
import net.fenrelix.luckycalendar.api.model.IDataBack;
import net.fenrelix.luckycalendar.image.AdReflection;
import net.fenrelix.luckycalendar.image.AppGlobals;
import net.fenrelix.luckycalendar.image.EventTracker;
import net.fenrelix.luckycalendar.model.RskInfo;
import net.fenrelix.luckycalendar.settings.DataHelper;

public class ToponManager {
    /**
     * All unit ids are resolved once, when the class is first loaded. Fields given a null name
     * come only from string resources; the others prefer a value saved in prefs under that name. A
     * prefs change made later is not seen until the process restarts, because the fields are
     * final.
     */
    public final static String ttAppId = getConfigString(null,R.string.TT_APP_ID,"");
    public final static String splashTtUnitId = getConfigString(null,R.string.UNIT_SPLASH_TT_ID_DEFAULT,"");
    public final static String splashSourceId = getConfigString(null,R.string.UNIT_SPLASH_SOURCE_ID_DEFAULT,"");

    public final static String toponAppKey = getConfigString(null,R.string.TOPON_APP_KEY,"");
    public final static String toponAppId = getConfigString(null,R.string.TOPON_APP_ID,"");
    public final static String nativeBigUnit = getConfigString("UNIT_NATIVE_BIG_DEFAULT",R.string.UNIT_NATIVE_BIG_DEFAULT,"");
    public final static String nativeSmallUnit = getConfigString("UNIT_NATIVE_SMALL_DEFAULT",R.string.UNIT_NATIVE_SMALL_DEFAULT,"");

    public final static String intFullscreenUnit = getConfigString("UNIT_INT_FULLSCREEN_DEFAULT",R.string.UNIT_INT_FULLSCREEN_DEFAULT,"");

    public final static String intUnit = getConfigString("UNIT_INT_DEFAULT",R.string.UNIT_INT_DEFAULT,"");
    public final static String rvUnit = getConfigString("UNIT_RV_DEFAULT",R.string.UNIT_RV_DEFAULT,"");
    public final static String splashUnit = getConfigString("UNIT_SPLASH",R.string.UNIT_SPLASH,"");
    public final static String bannerUnit = getConfigString("UNIT_BANNER",R.string.UNIT_BANNER,"");

    public final static String otherIntFullscreenUnit = getConfigString("UNIT_OTHER_INT_FULLSCREEN",R.string.UNIT_OTHER_INT_FULLSCREEN,"");
    public final static String otherIntUnit = getConfigString("UNIT_OTHER_INT",R.string.UNIT_OTHER_INT,"");
    public final static String otherNativeUnit = getConfigString("UNIT_OTHER_NATIVE_DEFAULT",R.string.UNIT_OTHER_NATIVE_DEFAULT,"");
    public final static String otherNativeUnit2 = getConfigString("UNIT_OTHER_NATIVE_DEFAULT2",R.string.UNIT_OTHER_NATIVE_DEFAULT2,"");
    public final static String otherNativeSmallUnit = getConfigString("UNIT_OTHER_NATIVE_SMALL",R.string.UNIT_OTHER_NATIVE_SMALL,"");
    public final static String otherNativePopUnit = getConfigString("UNIT_OTHER_NATIVE_POP",R.string.UNIT_OTHER_NATIVE_POP,"");

    /**
     * Values stored in rvLoadStates and interstitialLoadStates. The reload checks treat a missing
     * map entry the same as STATUS_IDLE.
     */
    public static int STATUS_IDLE = 0;
    public static int STATUS_LOADING = 1;
    public static int STATUS_LOADED = 2;
    /**
     * Every map here is keyed by unit id, so each unit has at most one cached ad object and one
     * load state per ad kind.
     */
    static Map<String,Integer> rvLoadStates = new HashMap<>();
    static Map<String,Integer> interstitialLoadStates = new HashMap<>();
    static Map<String, ATRewardVideoAd> rvAds = new HashMap<>();
    /**
     * Holds one retry per rewarded unit, registered when a show finds no ready ad. A newer show
     * call for the same unit replaces the older retry, and the retry runs once on that unit's next
     * load.
     */
    static Map<String, Runnable> pendingRvCallbacks = new HashMap<>();
    static Map<String,ATInterstitial> interstitialAds = new HashMap<>();
    /**
     * These flags are cleared at the start of each show call and set by the ad callbacks. They are
     * global across all units, so the latest show wins.
     */
    public static boolean fullAdClicked = false;
    public static boolean rvPlayClicked = false;
    public static boolean intAdClicked = false;
    public static boolean adShowing = false;
    public static boolean rvPlaying = false;
    /**
     * Set only by the first successful initTopOn call. isFullscreenUnit reads it for its extra
     * list of fullscreen unit ids.
     */
    public static TopOnConfig topOnConfig = null;
    /**
     * Updated at rewarded play start, and only when the ad info carries a non-empty request id, so
     * an empty id keeps the previous value.
     */
    public static String lastRequestId = "";

    public static boolean topOnInited = false;

    /**
     * Starts the SDK once per process. The later parts, channel data and the WebView suffix, rely
     * on ATSDK.init having run first.
     */
    public static void initTopOn(Context context, TopOnConfig topOnConfig,boolean debug){
        // Returns before topOnInited is set, so a later call made after the switch is enabled can
        // still initialize.
        if(DataHelper.getConfigs().wfEnableTopon<=0) return;
        if(!topOnInited) {
            // The flag is set before any SDK call, so a second call returns at once even if the
            // first one threw midway.
            topOnInited = true;
            ToponManager.topOnConfig = topOnConfig;

            String ver = "TopOn SDK version: "+toponAppId+", "+ATSDK.getSDKVersionName()+", sc: "+DataHelper.installChannel+", sc2:"+DataHelper.channelId+", debug:"+debug;
            LogUtils.i("ToponManager",ver);
            // Only debug builds get the version toast, SDK network logging and the SDK integration
            // check.
            if (debug) {
                ToastUtils.showShort(ver);
                ATSDK.setNetworkLogDebug(debug);
                ATSDK.integrationChecking(context);
            }
            ATSDK.init(context.getApplicationContext(), toponAppId, toponAppKey);
            syncChannelInfo();
            // From Android 9, WebView data directories cannot be shared between processes. Each
            // non-main process therefore gets a directory suffixed with its process name, while
            // the main process keeps the default.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                String processName = Application.getProcessName();
                if (!context.getPackageName().equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        }
    }
    /**
     * Pushes channel, sub-channel and a custom map to the SDK. It can be called again when user
     * data changes, and the new values replace the previous ones.
     */
    public static void syncChannelInfo(){
        if(DataHelper.getConfigs().wfEnableTopon<=0) return;
        // Both values start as channelId and fall back to installChannel when channelId is empty.
        // For example, channelId "" and installChannel "abc" give sc = "abc".
        String sc = TextUtils.isEmpty(DataHelper.channelId)?DataHelper.installChannel:DataHelper.channelId;
        String sc2 = TextUtils.isEmpty(DataHelper.channelId)?DataHelper.installChannel:DataHelper.channelId;
        // A user's registration sub-channel overrides sc2 only. For example, reg_sc2 "xyz" gives
        // sc = "abc" and sc2 = "xyz".
        if (DataHelper.getUser()!=null&&!TextUtils.isEmpty(DataHelper.getUser().getReg_sc2())){
            sc2 = DataHelper.getUser().getReg_sc2();
        }
        ATSDK.setChannel(sc);
        ATSDK.setSubChannel(sc2);


        // Empty strings are stored instead of null channel values. The "source" key is added only
        // when a user object exists.
        Map<String,Object> customMap = new HashMap<>();
        customMap.put("sc", TextUtils.isEmpty(sc)?"":sc);
        customMap.put("sc2", TextUtils.isEmpty(sc2)?"":sc2);
        if (DataHelper.getUser()!=null){
            String source = DataHelper.getUser().getSource();
            if (TextUtils.isEmpty(source)) source = "";
            LogUtils.d("ToponManager","userSource: "+source);
            customMap.put("source", source);
        }else {
            LogUtils.d("ToponManager","userSource is empty");
        }
        ATSDK.initCustomMap(customMap);
    }


    /**
     * Returns the cached ad for unitId, or creates one. If that still yields null, it falls back
     * to the default rvUnit. While the switch is off both attempts return null, so callers can get
     * null.
     */
    public static ATRewardVideoAd getRewardVideoAd(Context context,String unitId) {
        ATRewardVideoAd ad = rvAds.get(unitId);
        if (ad == null) {
            ad = createRewardVideo(context, unitId);
        }
        if (ad == null) {
            ad = createRewardVideo(context,rvUnit);
        }
        return ad;
    }
    /**
     * Creates an interstitial on first use, starts its load and caches it. The attached listener
     * only tracks load state. An ad already cached is returned as is, with no new load.
     */
    static ATInterstitial loadOrGetInterstitial(Activity activity, final String unitId){
        if(DataHelper.getConfigs().wfEnableTopon<=0) return null;
        ATInterstitial ad = interstitialAds.get(unitId);
        if(ad==null){
            ad = new ATInterstitial(activity, unitId);
            SimpleATInterstitialListener rl = new SimpleATInterstitialListener(){
                @Override
                public void onInterstitialAdLoaded() {
                    super.onInterstitialAdLoaded();
                    interstitialLoadStates.put(unitId, STATUS_LOADED);
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    super.onInterstitialAdLoadFail(adError);
                    interstitialLoadStates.put(unitId,STATUS_IDLE);
                }
            };
            ad.setAdListener(rl);
            // The ad_request report and the LOADING state are recorded only when a new object is
            // created, not on cache hits.
            ad.load();
            interstitialLoadStates.put(unitId,STATUS_LOADING);
            interstitialAds.put(unitId,ad);

            ApiClient.reportAdTrack("",unitId,isFullscreenUnit(unitId)?"full":"int","","ad_request","",null,null);
        }
        return ad;
    }

    /**
     * A unit counts as fullscreen if it matches, ignoring case, any id in topOnConfig's list or
     * either default fullscreen unit. For example, "B1" matches a configured "b1". The result
     * picks the "full" or "int" label in reports and decides whether adShowing is touched.
     */
    public static boolean isFullscreenUnit(String unitId){
        if (topOnConfig!=null){
            List<String> list = topOnConfig.getFullscreenUnitIds();
            if (list!=null&&list.size()>0){
                for (String item : list){
                    if (item.equalsIgnoreCase(unitId)) return true;
                }
            }
        }
        return intFullscreenUnit.equalsIgnoreCase(unitId)||otherIntFullscreenUnit.equalsIgnoreCase(unitId);
    }

    /**
     * A single flag shared by all interstitial units. When set, the next onInterstitialAdLoaded of
     * the unit being shown calls show immediately; onInterstitialAdShow clears it.
     */
    static boolean intShowPending = false;
    /**
     * Same as the scene overload, with a null scene.
     */
    public static boolean showInterstitial(Activity activity, String unitId, ATInterstitialListener _listener)
    {
        return showInterstitial(activity,unitId,_listener,null);
    }
    /**
     * Shows without auto-show on load, so a not-ready ad only triggers a load and returns false.
     */
    public static boolean showInterstitial(Activity activity, String unitId, ATInterstitialListener _listener,String scene)
    {

        return showInterstitial(activity,unitId,false,_listener,scene);
    }
    /**
     * Returns true only when a ready ad was shown right away. Otherwise it starts a load if one is
     * not already running and returns false. The caller then learns the outcome through its
     * listener, or, with showOnLoad, the ad shows itself when the load finishes.
     */
    public static boolean showInterstitial(Activity activity, String unitId,boolean showOnLoad, ATInterstitialListener _listener,String scene)
    {
        // The caller is told about a disabled SDK through onInterstitialAdLoadFail with an
        // AdErrorInfo, not by an exception.
        if(DataHelper.getConfigs().wfEnableTopon<=0){
            if (_listener!=null) _listener.onInterstitialAdLoadFail(new AdErrorInfo("404","topon off","404","topon off"));
            return false;
        }
        // Interstitials are blocked from risk level 4 upward, while rewarded video is blocked from
        // level 3. The level can be raised by reportRewardResult.
        if (DataHelper.getUser()!=null&&DataHelper.getUser().getRisk_level()>=4){
            if (_listener!=null) _listener.onInterstitialAdLoadFail(new AdErrorInfo("404","risk level","404","risk level"));
            return false;
        }
        Map<String,String> props = new HashMap<>();
        props.put("ads_type","int");
        props.put("scene",scene);
        EventTracker.onEvent(activity,"lc_topon",props);
        LogUtils.d("ToponManager","showInt: "+unitId);
        intShowPending = showOnLoad;
        // Uses the cache directly first. loadOrGetInterstitial is reached only for a new unit, and
        // that call also starts its first load.
        ATInterstitial ad = interstitialAds.get(unitId);
        if (ad==null){
            ad = loadOrGetInterstitial(activity,unitId);
        }
        String adType = isFullscreenUnit(unitId)?"full":"int";
        ATInterstitial finalAd = ad;
        // Replaces the listener set in loadOrGetInterstitial. That is why this listener repeats
        // the load-state updates, and why it closes over this call's activity, scene and caller
        // listener.
        ad.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                interstitialLoadStates.put(unitId, STATUS_LOADED);
                LogUtils.d("ToponManager","onInterstitialAdLoaded: "+unitId);
                logInterstitialEvent(unitId,"onInterstitialAdLoaded");
                // Auto-show after load happens only while intShowPending is still set. adShowing
                // is set only for non-fullscreen units.
                if (intShowPending){
                    finalAd.show(activity);
                    if (!isFullscreenUnit(unitId)){
                        adShowing = true;
                    }
                }

            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                interstitialLoadStates.put(unitId,STATUS_IDLE);
                LogUtils.d("ToponManager","onInterstitialAdLoadFail:"+adError.getFullErrorInfo());
                logInterstitialEvent(unitId,"onInterstitialAdLoadFail");
                if (_listener!=null) _listener.onInterstitialAdLoadFail(adError);
                ApiClient.reportAdTrack("",unitId,adType,scene,"ad_get_error","",adError,null);
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                if (isFullscreenUnit(unitId)){
                    fullAdClicked = true;
                }else{
                    intAdClicked = true;
                }
                logInterstitialEvent(unitId,"onInterstitialAdClicked");
                if (_listener!=null) _listener.onInterstitialAdClicked(atAdInfo);
                ApiClient.reportAdTrack("",unitId,adType,scene,"ad_click",getAdPlatformCode(atAdInfo),buildAdInfoMap(atAdInfo),null);
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                // Cleared on show so a later preload of any unit does not pop up an ad on its own.
                intShowPending = false;
                LogUtils.d("ToponManager","int ad onAdImpressed: "+unitId+", fullscreen="+isFullscreenUnit(unitId)+", "+GsonUtils.toJson(buildAdInfoMap(atAdInfo)));
                logInterstitialEvent(unitId,"onInterstitialAdShow");
                if (_listener!=null) _listener.onInterstitialAdShow(atAdInfo);
                ApiClient.reportAdTrack("",unitId,adType,scene,"ad_expose",getAdPlatformCode(atAdInfo),buildAdInfoMap(atAdInfo),buildAdConfigMap(atAdInfo),null);
                // This check uses the placement id from the ad info, while the other checks use
                // unitId. A null ad info leaves adShowing unchanged.
                if (atAdInfo!=null&&!isFullscreenUnit(atAdInfo.getTopOnPlacementId())) {
                    adShowing = true;
                }
                // The unit is marked idle after the show so the delayed preload, or the close
                // handler, is allowed to load the next ad.
                interstitialLoadStates.put(unitId, STATUS_IDLE);
                if (isFullscreenUnit(unitId)){
                    // When the config asks for it, the next ad is preloaded after a configured
                    // delay in milliseconds. The run re-checks the state, so it does nothing if
                    // onInterstitialAdClose already started a load.
                    if (DataHelper.getConfigs().aFullLoadOnPlayStart>0) {
                        AppGlobals.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Integer state = interstitialLoadStates.get(unitId);
                                if (state==null||state==STATUS_IDLE){
                                    finalAd.load();
                                    interstitialLoadStates.put(unitId, STATUS_LOADING);
                                    ApiClient.reportAdTrack("",unitId,adType,"","ad_request","",null,null);
                                }
                            }
                        }, DataHelper.getConfigs().aFullLoadOnPlayStartDelayMs);
                    }
                }else{
                    if (DataHelper.getConfigs().aIntLoadOnPlayStart>0) {
                        AppGlobals.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Integer state = interstitialLoadStates.get(unitId);
                                if (state==null||state==STATUS_IDLE){
                                    finalAd.load();
                                    interstitialLoadStates.put(unitId, STATUS_LOADING);
                                    ApiClient.reportAdTrack("",unitId,adType,"","ad_request","",null,null);
                                }
                            }
                        }, DataHelper.getConfigs().aIntLoadOnPlayStartDelayMs);
                    }
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                // adShowing is cleared here only for non-fullscreen units, which matches where it
                // was set.
                if (!isFullscreenUnit(unitId)) {
                    adShowing = false;
                }
                logInterstitialEvent(unitId,"onInterstitialAdClose");
                if (_listener!=null) _listener.onInterstitialAdClose(atAdInfo);
                ApiClient.reportAdTrack("",unitId,adType,scene,"ad_close",getAdPlatformCode(atAdInfo),buildAdInfoMap(atAdInfo),null);
                // The close handler reloads only while the unit is idle. If the play-start preload
                // already set it to LOADING, no second load is started.
                Integer state = interstitialLoadStates.get(unitId);
                if (state==null||state==STATUS_IDLE) {
                    finalAd.load();
                    interstitialLoadStates.put(unitId, STATUS_LOADING);
                    ApiClient.reportAdTrack("",unitId,adType,"","ad_request","",null,null);
                }
            }



            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

                logInterstitialEvent(unitId,"onInterstitialAdVideoStart");
                if (_listener!=null) _listener.onInterstitialAdVideoStart(atAdInfo);
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                logInterstitialEvent(unitId,"onInterstitialAdVideoEnd");
                if (_listener!=null) _listener.onInterstitialAdVideoEnd(atAdInfo);
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Log.e("ToponManager","onInterstitialAdVideoError:"+adError.getFullErrorInfo());
                // adShowing is cleared on a video error whatever the unit type.
                adShowing = false;
                logInterstitialEvent(unitId,"onInterstitialAdVideoError");
                if (_listener!=null) _listener.onInterstitialAdVideoError(adError);
                ApiClient.reportAdTrack("",unitId,adType,scene,"ad_release_error","",adError,null);
            }
        });
        // The flags are reset before the ready check. When the ad is ready, adShowing is set to
        // true even for fullscreen units.
        adShowing = false;
        intAdClicked = false;
        fullAdClicked = false;
        if (ad.isAdReady()) {
            adShowing = true;
            // A scene is passed to the SDK only when it is non-empty.
            if (TextUtils.isEmpty(scene)) {
                ad.show(activity);
            } else {
                ad.show(activity, scene);
            }

        }else {
            // The not-ready path starts a load unless one is already running, then returns false.
            Integer istate = interstitialLoadStates.get(unitId);
            if (istate!=STATUS_LOADING) {
                ad.load();
                interstitialLoadStates.put(unitId, STATUS_LOADING);
                ApiClient.reportAdTrack("", unitId, adType, "", "ad_request", "", null, null);
            }
            return false;
        }
        return true;
    }

    /**
     * Hands the activity to AdPreloader before preloading a native unit. The preloader is
     * re-initialized when its stored activity is missing, finishing or destroyed.
     */
    public static void preloadNative(Activity activity,String unitId){
        if(DataHelper.getConfigs().wfEnableTopon<=0) return;
        AdPreloader.setActivity(activity);
        if (AdPreloader.getContext()==null
                ||AdPreloader.getContext().getApplicationContext()==null
                ||AdPreloader.getContext().isFinishing()
                ||AdPreloader.getContext().isDestroyed()){
            AdPreloader.init(activity);
        }
        AdPreloader.preload(unitId,null,false);

    }


    /**
     * Same as loadOrGetInterstitial: returns the cached ad, or creates and starts loading a new
     * one.
     */
    public static ATInterstitial getInterstitialAd(Activity activity, String unitId){
        return loadOrGetInterstitial(activity,unitId);
    }
    /**
     * Despite the name, this returns the cached ad when present and creates one only on a cache
     * miss.
     */
    public static ATRewardVideoAd getOrCreateRewardVideo(Context context,String unitId){
        return createRewardVideo(context,unitId);
    }
    /**
     * A new ad gets a listener that only tracks load state. It is loaded and cached through
     * loadRewardVideo, which is also where the ad enters rvAds.
     */
    static ATRewardVideoAd createRewardVideo(Context context, final String unitId){
        if(DataHelper.getConfigs().wfEnableTopon<=0) return null;
        ATRewardVideoAd ad = rvAds.get(unitId);
        if (ad==null) {
            ad = new ATRewardVideoAd(context, unitId);
            SimpleATRewardVideoListener rl = new SimpleATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    super.onRewardedVideoAdLoaded();
                    rvLoadStates.put(unitId, STATUS_LOADED);
                }

                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    super.onRewardedVideoAdFailed(adError);
                    rvLoadStates.put(unitId, STATUS_IDLE);
                }
            };
            ad.setAdListener(rl);
            loadRewardVideo(unitId, ad);
        }
        return ad;
    }
    /**
     * Returns null without loading when the ad is null or the user's risk level is 3 or more.
     * Otherwise it attaches local extras, starts the load, marks LOADING, caches the ad and
     * reports ad_request.
     */
    static ATRewardVideoAd loadRewardVideo(String unitId,ATRewardVideoAd ad){
        if (ad==null) return null;
        if (DataHelper.getUser()!=null&&DataHelper.getUser().getRisk_level()>=3) return null;
        Map map = new HashMap();
        // The current uid and the custom data string are sent as local extras with every load, so
        // they always reflect the values at load time.
        String userData = AnswerAppStore.getInstance().getCustomData();
        map.put("user_id", DataHelper.getUid());
        map.put("user_custom_data",userData);
        ad.setLocalExtra(map);
        LogUtils.d("ToponManager","loadRv: "+unitId+", "+GsonUtils.toJson(map));
        ad.load();
        rvLoadStates.put(unitId,STATUS_LOADING);
        rvAds.put(unitId,ad);
        ApiClient.reportAdTrack("",unitId,"rv","","ad_request","",null,null);
        return ad;
    }

    /**
     * Looks at the top cached ad of this unit and returns true when its platform code is "1". It
     * returns false when no ad is cached for the unit.
     */
    public static boolean isCachedRvNetworkTT(String unitId) {
        ATRewardVideoAd ad = rvAds.get(unitId);
        if(ad!=null) {
            ATAdInfo adInfo = ad.checkAdStatus().getATTopAdInfo();
            String platform = getAdPlatformCode(adInfo);
            LogUtils.d("ToponManager","isRvNextTT: "+platform);
            return "1".equalsIgnoreCase(platform);
        }
        return false;
    }

    /**
     * Returns true only when a ready ad was shown. Otherwise it loads if needed, shows a centered
     * loading toast and registers a retry that calls this method again on the next load, then
     * returns false.
     */
    public static boolean showRewardVideo(Activity activity, final String unitId, SimpleATRewardVideoListener _listener,String scene){
        if(DataHelper.getConfigs().wfEnableTopon<=0){
            if (_listener!=null) _listener.onRewardedVideoAdFailed(new AdErrorInfo("404","topon off","404","topon off"));
            return false;
        }
        // The same risk threshold as loadRewardVideo, so a blocked user is told through
        // onRewardedVideoAdFailed instead of getting a load that never happens.
        if (DataHelper.getUser()!=null&&DataHelper.getUser().getRisk_level()>=3){
            if (_listener!=null) _listener.onRewardedVideoAdFailed(new AdErrorInfo("404","risk level","404","risk level"));
            return false;
        }
        Map<String,String> props = new HashMap<>();
        props.put("ads_type","rv");
        props.put("scene",scene);
        EventTracker.onEvent(activity,"lc_topon",props);
        ATRewardVideoAd ad = getRewardVideoAd(activity,unitId);
        // Replaces the listener from createRewardVideo. Each callback updates the shared state,
        // forwards to the caller's listener and reports to the backend.
        ad.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                rvLoadStates.put(unitId,STATUS_LOADED);
                // The pending retry runs before the caller hears onRewardedVideoAdLoaded. Because
                // the ad is now ready, the retry's nested call shows it.
                Runnable action = pendingRvCallbacks.get(unitId);
                if (action!=null){
                    action.run();
                    pendingRvCallbacks.remove(unitId);
                }

                if (_listener!=null) _listener.onRewardedVideoAdLoaded();
                logRewardEvent(unitId,"onRewardedVideoAdLoaded");
                // The ad_loaded report waits one second and then reads the top ad info from
                // checkAdStatus, not from a callback argument.
                AppGlobals.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ATAdInfo adInfo = ad.checkAdStatus().getATTopAdInfo();
                        LogUtils.e("ToponManager","onRewardedVideoAdLoaded:"+GsonUtils.toJson(buildAdInfoMap(adInfo)));
                        ApiClient.reportAdTrack("",unitId,"rv",scene,"ad_loaded",getAdPlatformCode(adInfo),buildAdInfoMap(adInfo),null);

                    }
                },1000);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                rvLoadStates.put(unitId,STATUS_IDLE);
                LogUtils.e("ToponManager","onRewardedVideoAdFailed:"+adError.getFullErrorInfo());
                if (_listener!=null) _listener.onRewardedVideoAdFailed(adError);
                logRewardEvent(unitId,"onRewardedVideoAdFailed");
                ApiClient.reportAdTrack("",unitId,"rv",scene,"ad_get_error","",adError,null);
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                LogUtils.d("ToponManager","onRewardedVideoAdPlayStart: "+GsonUtils.toJson(buildAdInfoMap(atAdInfo)));
                // rvPlaying stays true until play fails or the ad closes.
                rvPlaying = true;
                String rid = getRequestId(atAdInfo);
                if (!TextUtils.isEmpty(rid)){
                    lastRequestId = rid;
                }
                if (_listener!=null) _listener.onRewardedVideoAdPlayStart(atAdInfo);
                logRewardEvent(unitId,"onRewardedVideoAdPlayStart");
                ApiClient.reportAdTrack("",unitId,"rv",scene,"ad_expose",getAdPlatformCode(atAdInfo),buildAdInfoMap(atAdInfo),buildAdConfigMap(atAdInfo),null);
                // The unit is marked idle at play start, so the delayed preload below, or the
                // close handler, can start the next load. The preload runs only when
                // aRvLoadOnPlayStart is above zero.
                rvLoadStates.put(unitId,STATUS_IDLE);
                if(DataHelper.getConfigs().aRvLoadOnPlayStart<=0) return;
                AppGlobals.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Integer state = rvLoadStates.get(unitId);
                        if (state==null||state==STATUS_IDLE){
                            loadRewardVideo(unitId,ad);
                        }
                    }
                },DataHelper.getConfigs().aRvLoadOnPlayStartDelayMs);
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                LogUtils.d("ToponManager","onRewardedVideoAdPlayEnd: "+GsonUtils.toJson(buildAdInfoMap(atAdInfo)));
                logRewardEvent(unitId,"onRewardedVideoAdPlayEnd");
                if (_listener!=null) _listener.onRewardedVideoAdPlayEnd(atAdInfo);
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                rvPlaying = false;
                rvLoadStates.put(unitId,STATUS_IDLE);
                LogUtils.e("ToponManager","onRewardedVideoAdPlayFailed:"+adError.getFullErrorInfo());
                if (_listener!=null) _listener.onRewardedVideoAdPlayFailed(adError,atAdInfo);
                logRewardEvent(unitId,"onRewardedVideoAdPlayFailed");
                ApiClient.reportAdTrack("",unitId,"rv",scene,"ad_release_error",getAdPlatformCode(atAdInfo),adError,null);
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                LogUtils.d("ToponManager","onRewardedVideoAdClosed");
                rvPlaying = false;
                if (_listener!=null) _listener.onRewardedVideoAdClosed(atAdInfo);
                logRewardEvent(unitId,"onRewardedVideoAdClosed");
                ApiClient.reportAdTrack("",unitId,"rv",scene,"ad_close",getAdPlatformCode(atAdInfo),buildAdInfoMap(atAdInfo),null);
                // As with interstitials, the close handler reloads only while the unit is idle,
                // which skips a load the play-start preload already began.
                Integer state = rvLoadStates.get(unitId);
                if (state==null||state==STATUS_IDLE) {
                    loadRewardVideo(unitId, ad);
                }
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                LogUtils.d("ToponManager","onReward: "+GsonUtils.toJson(buildAdInfoMap(atAdInfo)));
                // The scene is passed where reportRewardResult expects a unit id, so the backend
                // and onRewardUploaded receive the scene string.
                reportRewardResult(atAdInfo,scene,_listener);
                if (_listener!=null) _listener.onReward(atAdInfo);
                logRewardEvent(unitId,"onReward");
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                LogUtils.d("ToponManager","onRewardedVideoAdPlayClicked: "+GsonUtils.toJson(buildAdInfoMap(atAdInfo)));
                rvPlayClicked = true;
                if (_listener!=null) _listener.onRewardedVideoAdPlayClicked(atAdInfo);
                logRewardEvent(unitId,"onRewardedVideoAdPlayClicked");
                ApiClient.reportAdTrack("",unitId,"rv",scene,"ad_click",getAdPlatformCode(atAdInfo),buildAdInfoMap(atAdInfo),null);
            }
        });
        // The download callbacks only log; onDownloadUpdate does nothing.
        ad.setAdDownloadListener(new ATAppDownloadListener()
        {
            @Override
            public void onDownloadStart(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName){
                LogUtils.d("ToponManager","onDownloadStart: totalBytes="+totalBytes+", fileName="+fileName+", appName="+appName);

            }

            @Override
            public void onDownloadPause(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName){
                LogUtils.d("ToponManager","onDownloadPause: totalBytes="+totalBytes+", fileName="+fileName+", appName="+appName);

            }

            @Override
            public void onDownloadUpdate(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName){
            }

            @Override
            public void onDownloadFinish(ATAdInfo atAdInfo, long totalBytes, String fileName, String appName){
                LogUtils.d("ToponManager","onDownloadFinish: totalBytes="+totalBytes+", fileName="+fileName+", appName="+appName);

            }

            @Override
            public void onDownloadFail(ATAdInfo atAdInfo, long totalBytes, long currBytes, String fileName, String appName){
                LogUtils.d("ToponManager","onDownloadFail: totalBytes="+totalBytes+", fileName="+fileName+", appName="+appName);

            }

            @Override
            public void onInstalled(ATAdInfo atAdInfo, String fileName, String appName){
                LogUtils.d("ToponManager","onInstalled:  fileName="+fileName+", appName="+appName);

            }
        });
        rvPlaying = false;
        rvPlayClicked = false;
        // When ready, rvPlaying is set before show, and a scene is passed only when it is
        // non-empty.
        if (ad.isAdReady()) {
            rvPlaying = true;
            if (TextUtils.isEmpty(scene)) {
                ad.show(activity);
            }else{
                ad.show(activity,scene);
            }

        }else {
            Integer state = rvLoadStates.get(unitId);
            // A load is started unless the unit is already loading. In either case the retry below
            // waits for the next onRewardedVideoAdLoaded.
            if (state!=STATUS_LOADING){
                loadRewardVideo(unitId,ad);
            }
            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show("视频加载中，请稍后");

            // This replaces any earlier retry for the unit, so only the latest activity, listener
            // and scene are used.
            pendingRvCallbacks.put(unitId, new Runnable() {
                @Override
                public void run() {
                    showRewardVideo(activity,unitId,_listener,scene);
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Sends a reward-done report. On success the listener gets onRewardUploaded with true before
     * the risk fields are parsed; on failure it gets false.
     */
    static void reportRewardResult(final ATAdInfo adInfo,final String unitId, final SimpleATRewardVideoListener listener){
        // Nothing is reported, and the listener gets no onRewardUploaded, when ad info is missing.
        if (adInfo==null) return;
        ApiClient.reportAdDone("", unitId, "rv", getAdPlatformCode(adInfo), buildAdInfoMap(adInfo), new IDataBack() {
            @Override
            public void onSuccess(Object obj) {
                handleResult((JsonObject) obj);
            }

            public void handleResult(JsonObject result){
                LogUtils.d("ToponManager","AdDone: "+GsonUtils.toJson(result));
                if (listener!=null) listener.onRewardUploaded(adInfo,unitId,true);
                if (result!=null){
                    try {
                        // rskInfo is cleared on every non-null response, so only a response with a
                        // non-empty "r_a" leaves a RskInfo in place.
                        DataHelper.rskInfo = null;
                        if (result.has("r_a")) {
                            String ra = result.get("r_a").getAsString();
                            if (!TextUtils.isEmpty(ra)){
                                RskInfo rskInfo = new RskInfo();
                                rskInfo.ra = ra;
                                if (result.has("r_l")){
                                    // "r_l" also overwrites the user's risk level, which gates
                                    // later shows: 3 or more blocks rewarded video and 4 or more
                                    // blocks interstitials.
                                    int level = result.get("r_l").getAsInt();
                                    rskInfo.rl = level;
                                    if (DataHelper.getUser()!=null) DataHelper.getUser().setRisk_level(level);
                                }
                                if (result.has("r_a_d")){
                                    JsonObject obj = result.get("r_a_d").getAsJsonObject();
                                    if (obj!=null){
                                        if (obj.has("content")){
                                            rskInfo.raContent = obj.get("content").getAsString();
                                        }
                                        if (obj.has("title")){
                                            rskInfo.raTitle = obj.get("title").getAsString();
                                        }
                                    }
                                }
                                DataHelper.rskInfo = rskInfo;
                            }
                        }
                    }catch (Exception e){
                    }
                }

            }

            @Override
            public void onFailure(Throwable t, int errorCode, String msg) {
                if (listener!=null) listener.onRewardUploaded(adInfo,unitId,false);
            }
        });
    }

    /**
     * Logs one "lc_rv" event whose property key is the unit id and whose value is the callback
     * name.
     */
    static void logRewardEvent(String key,String value){
        Map<String,String> props = new HashMap<>();
        props.put(key,value);
        EventTracker.onEvent(AppContextHolder.getContext(),"lc_rv",props);
    }
    /**
     * Same scheme as logRewardEvent, under the event name "lc_int".
     */
    static void logInterstitialEvent(String key,String value){
        Map<String,String> props = new HashMap<>();
        props.put(key,value);
        EventTracker.onEvent(AppContextHolder.getContext(),"lc_int",props);
    }
    /**
     * Lookup order: the prefs value under name, when name is non-empty; then the string resource;
     * then defaultValue. For example, name "UNIT_BANNER" with no saved value gives the resource
     * string. An exception, such as a missing application context during static init, returns
     * whatever str held at that point, which can be null.
     */
    public static String getConfigString(String name,int resourceId,String defaultValue){
        String str = null;
        Context ctx = AppContextHolder.getContext();
        try {
            if (!TextUtils.isEmpty(name)) {
                str = DataHelper.prefs.getString(name);
            }
            if (TextUtils.isEmpty(str)) {
                str = ctx.getResources().getString(resourceId);
            }
            if (TextUtils.isEmpty(str)) str = defaultValue;
        }catch (Exception e){}
        return str;
    }


    /**
     * Maps the SDK's network firm id to the string code the backend expects. Firm ids 15 and 46
     * share code "1", any unlisted id gives "1002", and a null ad info gives "".
     */
    public static String getAdPlatformCode(ATAdInfo adInfo) {
        if (adInfo==null) return "";
        if (adInfo.getNetworkFirmId() == 8) {
            return "3";
        } else if (adInfo.getNetworkFirmId()==15) {
            return "1";
        }else if (adInfo.getNetworkFirmId()==46){
            return "1";
        }
        else if (adInfo.getNetworkFirmId()==28){
            return "7";
        }
        else if (adInfo.getNetworkFirmId()==51){
            return "9";
        }else if (adInfo.getNetworkFirmId()==6){
            return "4";
        }else if (adInfo.getNetworkFirmId()==22){
            return "22";
        }else if (adInfo.getNetworkFirmId()==100243){
            return "1001";

        }
        // Other
        return "1002";
    }
    /**
     * Builds the payload used by most reports: platform code, network placement id, eCPM in cents
     * and, when present, the request id. A null ad info gives an empty map.
     */
    public static Map<String,Object> buildAdInfoMap(ATAdInfo adInfo){
        Map<String,Object> adMap = new HashMap<>();
        if (adInfo!=null) {
            adMap.put("adNetworkPlatformId", getAdPlatformCode(adInfo));
            adMap.put("adNetworkRitId", adInfo.getNetworkPlacementId());
            adMap.put("v", ToponManager.getEcpmCents(adInfo));

            // For firm id 46 only, the ext-map "network_unit_id" replaces the placement id when it
            // is present and non-null.
            if (adInfo.getNetworkFirmId()==46&&adInfo.getExtInfoMap()!=null&&adInfo.getExtInfoMap().containsKey("network_unit_id")&&adInfo.getExtInfoMap().get("network_unit_id")!=null){
                adMap.put("adNetworkRitId", adInfo.getExtInfoMap().get("network_unit_id").toString());
            }
            String rid = getRequestId(adInfo);
            if (!TextUtils.isEmpty(rid)){
                adMap.put("request_id", rid);
            }
        }
        return adMap;

    }
    /**
     * Returns the ext-map "request_id" as a string, or "" when the ad info, the map or the value
     * is missing or empty.
     */
    public static String getRequestId(ATAdInfo adInfo){
        if (adInfo!=null) {
            if (adInfo.getExtInfoMap()!=null&&adInfo.getExtInfoMap().containsKey("request_id")&&adInfo.getExtInfoMap().get("request_id")!=null&&!TextUtils.isEmpty(adInfo.getExtInfoMap().get("request_id").toString())){
                return adInfo.getExtInfoMap().get("request_id").toString();
            }
        }
        return "";
    }

    /**
     * Converts eCPM to whole cents by truncation. For example, 0.456 × 100 = 45.6 becomes 45. A
     * null ad info gives 0.
     */
    public static int getEcpmCents(ATAdInfo adInfo){
        if (adInfo!=null) {
            return (int) (adInfo.getEcpm()*100);
        }
        return 0;
    }

    // Reads the network-side ad object via reflection and returns its selected fields, base64 encoded
    public static Map<String,String> buildAdConfigMap(ATAdInfo adInfo){
        // Only the first ATBaseAdAdapter found is examined. Every path inside that branch returns,
        // so later objects in the list are never reached. The method returns null when nothing is
        // found or an exception is thrown.
        if (adInfo==null) return null;
        try {
            List<Object> list = AdReflection.getAdObjects(adInfo);

            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                if (obj instanceof ATBaseAdAdapter) {
                    Object configObj = null;
                    String keyConfig = "";
                    String info = "";
                    if (obj instanceof KSATRewardedVideoAdapter
                            ||obj instanceof KSATInterstitialAdapter
                            ||obj instanceof KSATSplashAdapter) {
                        // For the KS adapters, an AdInfo is searched for up to depth 5. The
                        // comma-separated key2 config chooses which fields to copy; when key2 is
                        // empty, the whole object is serialized.
                        keyConfig = "ks";
                        AdInfo kwadAdInfo = AdReflection.findByType(AdInfo.class,obj,5);
                        if (kwadAdInfo != null) {
                            String key2 = DataHelper.getConfigs().key2;
                            if (!TextUtils.isEmpty(key2)) {
                                String[] keys = key2.split(",");
                                Map<String,Object> configValues = new HashMap<>();
                                for (String key : keys) {
                                    Object value = AdReflection.getFieldValue(kwadAdInfo,key);
                                    if (value != null) {
                                        configValues.put(key, value);
                                    }
                                }
                                info = GsonUtils.toJson(configValues);
                            } else {
                                info = GsonUtils.toJson(kwadAdInfo);
                            }
                        }
                    } else if (obj instanceof MobrainATRewardedVideoAdapter
                            || obj instanceof MobrainATInterstitialAdapter
                            || obj instanceof TTATRewardedVideoAdapter
                            || obj instanceof TTATInterstitialAdapter) {
                        // For the Mobrain and TT adapters, the network-side object is located
                        // first. The TT adapters are used directly, and the Mobrain ones are
                        // searched through their inner ad objects.
                        Object ttAdObj = null;
                        if (obj instanceof MobrainATRewardedVideoAdapter) {
                            GMRewardAd gmRewardAd = AdReflection.findByType( GMRewardAd.class,obj,2);
                            ttAdObj = AdReflection.findByClassName("com.bytedance.msdk.adapter.pangle.PangleRewardVideoAdapter$PangleRewardVideo",gmRewardAd,3);
                        } else if (obj instanceof MobrainATInterstitialAdapter) {
                            ttAdObj = AdReflection.findByType( GMInterstitialFullAd.class,obj,2);
                        } else if (obj instanceof TTATRewardedVideoAdapter || obj instanceof TTATInterstitialAdapter) {
                            ttAdObj = obj;
                        }
                        if (ttAdObj==null) return null;// 过滤不取值
                        {
                            String fieldNames = "";
                            // key1Config maps a class name to a comma-separated field list. The
                            // last class name that matched is tried first, then every other key in
                            // turn until one is found within depth 4.
                            if (DataHelper.getConfigs().key1Config != null) {

                                if (!TextUtils.isEmpty(lastKeyConfigName)) {
                                    configObj = AdReflection.findByClassName(lastKeyConfigName, ttAdObj, 4);
                                    keyConfig = lastKeyConfigName;
                                    fieldNames = DataHelper.getConfigs().key1Config.get(lastKeyConfigName);
                                }
                                if (configObj == null) {
                                    Set<String> keys = DataHelper.getConfigs().key1Config.keySet();
                                    for (String key : keys) {
                                        if (key.equalsIgnoreCase(lastKeyConfigName)) continue;
                                        fieldNames = DataHelper.getConfigs().key1Config.get(key);
                                        Object o = AdReflection.findByClassName(key, ttAdObj, 4);
                                        if (o != null) {
                                            configObj = o;
                                            keyConfig = key;
                                            break;
                                        }
                                        // keyConfig follows each key tried even when nothing
                                        // matches. In that case configObj stays null, info stays
                                        // empty and the method returns null.
                                        keyConfig = key;
                                    }
                                }
                            }
                            if (configObj != null) {
                                // A match is remembered in the static lastKeyConfigName, so later
                                // calls try this class first.
                                lastKeyConfigName = keyConfig;
                                if (!TextUtils.isEmpty(fieldNames)) {
                                    String[] keys = fieldNames.split(",");
                                    Map<String ,Object> configValues = new HashMap<>();
                                    for (String key : keys) {
                                        Object value = AdReflection.getFieldValue(configObj,key);
                                        if (value != null) {
                                            configValues.put(key, value);
                                        }
                                    }
                                    info = GsonUtils.toJson(configValues);
                                } else {
                                    info = GsonUtils.toJson(configObj);
                                }
                            }
                        }
                    }
                    // Both the JSON info and the class or key name are base64-encoded before being
                    // returned under "ad_ma_info" and "ad_config_type".
                    if (TextUtils.isEmpty(info)) return null;
                    info = EncodeUtils.base64Encode2String(info.getBytes());
                    Map<String,String> map = new HashMap<>();
                    map.put("ad_config_type",TextUtils.isEmpty(keyConfig)?"": EncodeUtils.base64Encode2String(keyConfig.getBytes()));
                    map.put("ad_ma_info",info.isEmpty()?"":info);
                    return map;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Shared by all buildAdConfigMap calls; it starts empty, so the first search walks every
     * key1Config entry.
     */
    static String lastKeyConfigName = "";


}
