/*
 * Loads and shows splash ads from the bytedance ad SDK for the core SplashAd interface. load()
 * waits for PangleInitializer and requests an ad sized to the screen, passing 2000 as the last
 * argument of loadSplashAd. It reports onLoaded and onCached when the SDK reports load success.
 * show() needs a stored ad, a container and an activity that is not finishing. It clears the
 * container and attaches a listener that forwards show, click and close to the SplashAdListener
 * with the constructor's AdRecord. It then hands the container to the SDK. Because the callback
 * fires on load success and splashAd is only set on render success, a show() made right after
 * onLoaded can still find no ad and return.
 */
package com.lanrovex.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ads.core.AdLoadCallback;
import com.ads.core.AdRecord;
import com.ads.core.AdUnit;
import com.ads.core.SplashAd;
import com.ads.core.SplashAdListener;
import com.ads.core.SdkInitCallback;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Splash adapter exposed through the core SplashAd interface. Load finishes before render, and
 * only a rendered ad is kept for show().
 */
public class PangleSplashAdapter implements SplashAd {
    String placementId;
    AdUnit config;
    /**
     * Built once from config; it is null when config is null, and then listeners receive null.
     */
    AdRecord adInfo;
    SplashAdListener listener;
    CSJSplashAd splashAd;
    boolean enabled = true;

    public PangleSplashAdapter(String placementId, AdUnit config) {
        this.placementId = placementId;
        this.config = config;
        adInfo = createAdInfo();
    }

    @Override
    public AdUnit getAdUnit() {
        return this.config;
    }

    @Override
    public void setListener(SplashAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void load(Activity activity, AdLoadCallback callback) {
        //获取广告位对应的底层平台的广告信息
        String appId = config.getAppId();
        // config must be non-null, because it is dereferenced here before any check.
        String codeId = config.getUnitId();
        // A null or empty id sends error "-1" to the callback without touching the SDK.
        if(!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(codeId)){
            //初始化sdk
            PangleInitializer.getInstance().init(activity, appId, new SdkInitCallback() {
                @Override
                public void onInitSuccess() {
                    //初始化TT广告Manager
                    try {
                        // Any exception thrown while building the request or starting the load is
                        // caught below and dropped, so the callback then hears nothing.
                        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
                        //创建广告参数
                        AdSlot adSlot = new AdSlot.Builder()
                                //广告位ID
                                .setCodeId(codeId)
                                .setImageAcceptedSize(getScreenWidth(), getScreenHeight()) //广告期望图片的尺寸
                                .setExpressViewAcceptedSize(getScreenWidth(), getScreenHeight()) //期望模板广告view的尺寸
                                .setAdLoadType(TTAdLoadType.LOAD) //广告load类型
                                .build();
                        LogUtils.d("Pomelo.PangleSplashAdapter", "startLoad " + codeId);
                        ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
                            @Override
                            public void onSplashLoadSuccess() {
                                if(callback != null){
                                    callback.onLoaded();
                                    callback.onCached();
                                }
                            }

                            @Override
                            public void onSplashLoadFail(CSJAdError csjAdError) {
                                if(callback != null){
                                    // The SDK error's int code becomes a string; for example, code
                                    // 5 becomes "5".
                                    callback.onError("" + csjAdError.getCode(), csjAdError.getMsg());
                                }
                            }

                            @Override
                            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                                // Each successful render replaces the stored ad.
                                splashAd = csjSplashAd;
                            }

                            // Nothing is reported on render failure, and splashAd keeps whatever
                            // it held, possibly null, which makes show() a no-op.
                            @Override
                            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {

                            }
                        }, 2000);
                    } catch (Exception ignored) {

                    }
                }

                @Override
                public void onInitFail(String message) {
                    if (callback != null) {
                        callback.onError("-1", message);
                    }
                }
            });
        } else if (callback != null) {
            callback.onError("-1", "empty app id or code id");
        }
    }

    @Override
    public boolean isBidReady() {
        return false;
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        // With no rendered ad, this returns before any listener is attached.
        if (splashAd == null) {
            return;
        }
        // activity must be non-null once an ad exists, because isFinishing is called on it
        // directly. A null container or a finishing activity leaves the view untouched.
        if (container != null && !activity.isFinishing()) {
            // The container is emptied so that the splash view is its only child.
            container.removeAllViews();
            splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                @Override
                public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                    // The request id is read from the ad passed to the event rather than from the
                    // field, and it is stored before onShow.
                    if (adInfo != null && csjSplashAd.getMediaExtraInfo() != null) {
                        Object obj = csjSplashAd.getMediaExtraInfo().get("request_id");
                        if (obj != null) {
                            adInfo.requestId = obj.toString();
                        }
                    }
                    if (listener != null) {
                        listener.onShow(getAdInfo());
                    }
                }

                @Override
                public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                    if (listener != null) {
                        listener.onClick(getAdInfo());
                    }
                }

                @Override
                public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                    // The close type argument is ignored, so every kind of close is reported as
                    // onClose.
                    if (listener != null) {
                        listener.onClose(getAdInfo());
                    }
                }
            });
            // The listener is attached before this call, so the show event reaches it.
            splashAd.showSplashView(container);
        }
    }

    /**
     * Returns null when config is null. ecpm is copied once here, while getPrice() reads the unit
     * on each call.
     */
    AdRecord createAdInfo(){
        if(config != null){
            AdRecord adInfo = new AdRecord();
            adInfo.platform = config.getNetworkType();
            adInfo.adSlotId = placementId;
            adInfo.networkRitId = config.getUnitId();
            adInfo.ecpm = config.getPrice();
            adInfo.ad = this;
            return adInfo;
        }
        return null;
    }

    AdRecord getAdInfo(){
        return adInfo;
    }

    @Override
    public void sendBidResult(boolean success, int outBiddingPrice, int payPrice) {

    }

    @Override
    public int getPrice() {
        // Returns 0 when there is no unit.
        if(getAdUnit() != null){
            return getAdUnit().getPrice();
        }
        return 0;
    }

    @Override
    public void setEnabled(boolean value) {
        enabled = value;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Uses ScreenUtils.getScreenWidth() when it is positive and falls back to 1080 otherwise; getScreenHeight does the
     * same with ScreenUtils.getScreenHeight() and 1920.
     */
    public  int getScreenWidth() {
        return ScreenUtils.getScreenWidth() > 0 ? ScreenUtils.getScreenWidth() : 1080;
    }

    public  int getScreenHeight() {
        return ScreenUtils.getScreenHeight() > 0 ? ScreenUtils.getScreenHeight() : 1920;
    }
}
