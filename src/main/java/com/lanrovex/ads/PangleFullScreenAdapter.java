/*
 * Wraps a full-screen video ad from the bytedance ad SDK in the core InterstitialAd interface.
 * load() checks the unit's app and code ids and waits for the shared PangleInitializer to start
 * the SDK. It then requests one ad and keeps the returned TTFullScreenVideoAd in fullScreenAd.
 * show() attaches an interaction listener to that ad and plays it, and each playback event reaches
 * the listener from setListener together with the one AdRecord built in the constructor. show()
 * therefore has an effect only after a load has delivered an ad; before that it returns without
 * any callback.
 */
package com.lanrovex.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.ads.core.AdLoadCallback;
import com.ads.core.AdRecord;
import com.ads.core.AdUnit;
import com.ads.core.InterstitialAd;
import com.ads.core.InterstitialListener;
import com.blankj.utilcode.util.LogUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.ads.core.SdkInitCallback;

public class PangleFullScreenAdapter implements InterstitialAd {
    String placementId;
    AdUnit config;
    /**
     * Built once from config in the constructor and shared by every event. It is null when config
     * was null, and then request ids are never recorded and listeners receive null.
     */
    AdRecord adInfo;
    boolean enabled = true;
    InterstitialListener listener;
    /**
     * Set only by onFullScreenVideoAdLoad, and each successful load replaces it. Nothing here
     * clears it, so a later show() reuses the same object.
     */
    TTFullScreenVideoAd fullScreenAd;

    public PangleFullScreenAdapter(String placementId, AdUnit config) {
        this.placementId = placementId;
        this.config = config;
        // createAdInfo reads placementId and config, so it must run after both fields are
        // assigned.
        adInfo = createAdInfo();
    }

    @Override
    public AdUnit getAdUnit() {
        return this.config;
    }

    @Override
    public void load(Activity activity, AdLoadCallback callback) {
        //获取广告位对应的底层平台的广告信息
        String appId = config.getAppId();
        // config must be non-null, because it is dereferenced here before any check.
        String codeId = config.getUnitId();
        // TextUtils.isEmpty treats null and "" alike. If either id is missing, the SDK is never
        // touched and the callback gets error "-1".
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(codeId)) {
            //初始化sdk
            PangleInitializer.getInstance().init(activity, appId, new SdkInitCallback() {
                @Override
                public void onInitSuccess() {
                    //加载广告内容
                    try {
                        //获取广告Manager
                        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());

                        //创建广告参数
                        AdSlot adSlot = new AdSlot.Builder()
                                .setCodeId(codeId)
                                .setAdLoadType(TTAdLoadType.PRELOAD)
                                .setSupportDeepLink(true)
                                .build();
                        LogUtils.d("Pomelo.PangleIntAdapter", "startLoad " + codeId);
                        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                if (callback != null) {
                                    // The SDK's int code is turned into a string for the core
                                    // callback; for example, code 5 becomes "5".
                                    callback.onError("" + code, message);
                                }
                            }

                            @Override
                            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                                // The ad is stored before onLoaded, so a show() triggered from
                                // inside onLoaded already finds it.
                                fullScreenAd = ad;
                                if (callback != null) {
                                    callback.onLoaded();
                                }
                            }

                            // Only the overload that receives the ad reports onCached; this
                            // no-argument one does nothing.
                            @Override
                            public void onFullScreenVideoCached() {

                            }

                            @Override
                            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                                if (callback != null) {
                                    callback.onCached();
                                }
                            }
                        });
                    } catch (Exception ignore) {

                    }
                }

                @Override
                public void onInitFail(String message) {
                    if (callback != null) {
                        // The message is the initializer's "code, msg" text, while the code passed
                        // on is always "-1".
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
        // Always false, so this adapter never offers a bid; sendBidResult below ignores its
        // arguments.
        return false;
    }

    @Override
    public void show(Activity activity) {
        // With a null activity or no loaded ad, nothing happens and no listener method is called.
        if (activity != null && fullScreenAd != null) {
            // A new interaction listener is attached on every show(), replacing the one from any
            // earlier call.
            fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                /**
                 * 全屏视频广告展示
                 */
                @Override
                public void onAdShow() {
                    // The request id is copied from the SDK's media-extra map into the shared
                    // adInfo before onShow, so the listener sees it. A missing map or key leaves
                    // the previous value in place.
                    if (adInfo != null && fullScreenAd.getMediaExtraInfo() != null) {
                        Object obj = fullScreenAd.getMediaExtraInfo().get("request_id");
                        if (obj != null) {
                            adInfo.requestId = obj.toString();
                        }
                    }
                    if (listener != null) {
                        listener.onShow(getAdInfo());
                    }
                }

                /**
                 * 全屏视频广告点击
                 */
                @Override
                public void onAdVideoBarClick() {
                    if (listener != null) {
                        listener.onClick(getAdInfo());
                    }
                }

                /**
                 * 全屏视频广告关闭
                 */
                @Override
                public void onAdClose() {
                    if (listener != null) {
                        listener.onClose(getAdInfo());
                    }
                }

                /**
                 * 全屏视频播放完成
                 */
                @Override
                public void onVideoComplete() {
                    if (listener != null) {
                        listener.onVideoComplete(getAdInfo());
                    }
                }

                /**
                 * 跳过视频广告
                 */
                @Override
                public void onSkippedVideo() {
                    if (listener != null) {
                        listener.onSkipVideo(getAdInfo());
                    }
                }
            });
            // The listener is attached before this call, so events raised while the ad opens reach
            // it.
            fullScreenAd.showFullScreenVideoAd(activity);
        }
    }

    @Override
    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null when config is null. ecpm is read from the unit once here, while getPrice()
     * below reads the unit on every call.
     */
    AdRecord createAdInfo(){
        if (config != null) {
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
    public int getPrice() {
        // Returns 0 when there is no unit.
        if (getAdUnit() != null) {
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

    @Override
    public void sendBidResult(boolean success, int outBiddingPrice, int payPrice) {

    }
}
