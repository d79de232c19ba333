/*
 * Wraps a GMSplashAd behind the SplashAd interface. load validates the ids, initialises the SDK
 * through PangleSdkManager, then builds a full-screen splash slot and requests the ad. A
 * successful load reports onLoaded and onCached together. show attaches a new listener that
 * records show-time ecpm data in the shared AdRecord, then draws the ad into the caller's
 * container. Show failure, dismiss and skip are all reported as onClose, and bidding prices come
 * from EcpmHelper as in the reward adapter.
 */
package com.ads.pangle;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ads.core.AdLoadCallback;
import com.ads.core.AdRecord;
import com.ads.core.AdUnit;
import com.ads.core.SplashAd;
import com.ads.core.SplashAdListener;
import com.ads.core.SdkInitCallback;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdLoadInfo;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import net.fenrelix.luckycalendar.settings.DataHelper;

/**
 * Adapts a GMSplashAd to the SplashAd interface. It is shown inside a caller-supplied container,
 * and every listener event receives one shared AdRecord.
 */
public class GmSplashAdapter implements SplashAd {

    /**
     * Replaced on every successful SDK init in load; show and isBidReady need it non-null.
     */
    private GMSplashAd splashAd;
    private boolean adReady;

    String adSlotId;
    AdUnit config;
    AdRecord adInfo;

    SplashAdListener listener;

    /**
     * adInfo is built last because createAdInfo reads config and adSlotId.
     */
    public GmSplashAdapter(String adSlotId, AdUnit config) {
        this.adSlotId = adSlotId;
        this.config = config;
        adInfo = createAdInfo();
    }

    @Override
    public AdUnit getAdUnit() {
        return config;
    }

    /**
     * 设置广告展示回调
     */
    @Override
    public void setListener(SplashAdListener l) {
        this.listener = l;
    }

    /**
     * Falls back to 1080 when ScreenUtils reports zero or a negative width; the height below falls
     * back to 1920.
     */
    public int getScreenWidth() {
        return com.blankj.utilcode.util.ScreenUtils.getScreenWidth() > 0 ? com.blankj.utilcode.util.ScreenUtils.getScreenWidth() : 1080;
    }

    public int getScreenHeight() {
        return com.blankj.utilcode.util.ScreenUtils.getScreenHeight() > 0 ? com.blankj.utilcode.util.ScreenUtils.getScreenHeight() : 1920;
    }

    /**
     * 广告展示
     */
    @Override
    public void show(Activity activity, ViewGroup container) {
        // When the ad is not loaded or not ready, nothing is shown and no listener method fires.
        if (adReady && splashAd != null && splashAd.isReady()) {
            // A fresh listener is attached on each show, so the most recent call's listener
            // receives the events.
            splashAd.setAdSplashListener(new GMSplashAdListener() {
                @Override
                public void onAdShow() {
                    GMAdEcpmInfo showEcpm = splashAd.getShowEcpm();
                    if (showEcpm != null && adInfo != null) {
                        adInfo.requestId = showEcpm.getRequestId();
                        adInfo.networkRitId = showEcpm.getAdNetworkRitId();
                        // Overrides the platform seeded from config: 1 for a pangle network name,
                        // ignoring case, otherwise 0.
                        adInfo.platform = "pangle".equalsIgnoreCase(showEcpm.getAdnName()) ? 1 : 0;
                        try {
                            if (!TextUtils.isEmpty(showEcpm.getPreEcpm())) {
                                // Truncates the parsed pre-ecpm, so "88.9" becomes 88, and keeps
                                // the old value if parsing throws.
                                float v = Float.valueOf(showEcpm.getPreEcpm());
                                adInfo.ecpm = (int)v;
                            }
                        } catch (Exception e) {

                        }
                    }
                    if (listener != null) {
                        listener.onShow(getAdInfo());
                    }
                }

                // A show failure ends the splash through onClose, the same as dismiss and skip.
                @Override
                public void onAdShowFail(AdError adError) {
                    if (listener != null) {
                        listener.onClose(getAdInfo());
                    }
                }

                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onClick(getAdInfo());
                    }
                }

                @Override
                public void onAdDismiss() {
                    if (listener != null) {
                        listener.onClose(getAdInfo());
                    }
                }

                @Override
                public void onAdSkip() {
                    if (listener != null) {
                        listener.onClose(getAdInfo());
                    }
                }
            });

            //container为广告的容器
            splashAd.showAd(container);
        }
    }

    @Override
    public void load(final Activity activity, final AdLoadCallback callback) {
        // config must be non-null here, as it is dereferenced without a check.
        final String sdkAppId = config.getAppId();
        final String codeId = config.getUnitId();
        // Empty ids fail at once with code "-1", and the SDK is not touched.
        if (TextUtils.isEmpty(sdkAppId) || TextUtils.isEmpty(codeId)) {
            if (callback != null) {
                callback.onError("-1", "empty app id or code id");
            }
            return;
        }
        PangleSdkManager.getInstance().init(activity, sdkAppId, new SdkInitCallback() {
            @Override
            public void onInitSuccess() {
                // Runs only after init succeeds, so splashAd can still be null right after load
                // returns.
                splashAd = new GMSplashAd(activity, codeId);
                GMAdSlotSplash mSplashAdSlot = new GMAdSlotSplash.Builder()
                        .setImageAdSize(getScreenWidth(), getScreenHeight())//单位是px
                        .setSplashPreLoad(true) //请求广告时，开启预加载
                        .setMuted(false)//设置是否静音
                        .setVolume(1f)//设置广告的音量大小
                        .setTimeOut(5000)//广告请求超时设置
                        .setSplashButtonType(1)//设置开屏点击按钮样式
                        .setDownloadType(1)//设置下载方式
                        .build();
                // Cleared before the request so show waits for onSplashAdLoadSuccess.
                adReady = false;
                splashAd.loadAd(mSplashAdSlot, null, new GMSplashAdLoadCallback() {
                    @Override
                    public void onSplashAdLoadFail(AdError adError) {
                        // Uses the first AdLoadInfo entry's code when available. With wfErrMsg not
                        // above 0 the message is cut before "message", and it stays empty when
                        // that word is absent.
                        String errCode = adError.code + "";
                        String errMsg = "";
                        if (splashAd.getAdLoadInfoList() != null && splashAd.getAdLoadInfoList().size() > 0) {
                            AdLoadInfo adLoadInfo = splashAd.getAdLoadInfoList().get(0);
                            errCode = adLoadInfo.getErrCode() + "";
                            String loadErrMsg = adLoadInfo.getErrMsg();
                            if (!TextUtils.isEmpty(loadErrMsg)) {
                                if (DataHelper.getConfigs().wfErrMsg > 0) {
                                    errMsg = loadErrMsg;
                                } else {
                                    int index = loadErrMsg.indexOf("message");
                                    if (index >= 0) {
                                        errMsg = loadErrMsg.substring(0, index).trim();
                                    }
                                }
                            }
                        }
                        if (callback != null) {
                            callback.onError(errCode, errMsg);
                        }
                    }

                    @Override
                    public void onSplashAdLoadSuccess() {
                        // Splash ads report loaded and cached together in a single success
                        // callback.
                        adReady = true;
                        if (callback != null) {
                            callback.onLoaded();
                            callback.onCached();
                        }
                    }

                    @Override
                    public void onAdLoadTimeout() {
                        //广告加载超时
                        if (callback != null) {
                            // A load timeout is reported with code "404" and the message
                            // "timeout".
                            callback.onError("404", "timeout");
                        }
                    }
                });
            }

            @Override
            public void onInitFail(String msg) {
                if (callback != null) {
                    // Init failure passes code "-1" with the SDK's message.
                    callback.onError("-1", msg);
                }
            }
        });
    }

    /**
     * The ecpm seeded here is the configured price, which is -1 for bidding units until show
     * overwrites it.
     */
    AdRecord createAdInfo() {
        if (config != null) {
            AdRecord adInfo = new AdRecord();
            adInfo.platform = config.getNetworkType();
            adInfo.adSlotId = adSlotId;
            adInfo.networkRitId = config.getUnitId();
            adInfo.ecpm = config.getPrice();
            adInfo.ad = this;
            return adInfo;
        } else {
            return null;
        }
    }

    AdRecord getAdInfo() {
        return adInfo;
    }

    @Override
    public boolean isBidReady() {
        // A configured price of -1 marks a bidding unit, and the splash ad must have been created
        // by a successful init.
        return splashAd != null && getAdUnit() != null && getAdUnit().getPrice() == -1;
    }

    /**
     * 获取广告真实价格
     */
    public int getSdkEcpm() {
        if (!isBidReady() || splashAd == null) {
            return 0;
        }
        try {
            // Undoes readEcpm's division by 100 and truncates, so a cpm of 1500 yields 1500.
            double price = EcpmHelper.readEcpm(splashAd);
            return (int) (price * 100);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getPrice() {
        // Bidding units use the SDK price, others use the configured price, and 0 is returned when
        // there is no AdUnit.
        if (isBidReady()) {
            return getSdkEcpm();
        } else if (getAdUnit() != null) {
            return getAdUnit().getPrice();
        } else {
            return 0;
        }
    }

    /**
     * Only stored and returned; nothing in this class reads it.
     */
    boolean enabled = true;

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled(){
        return enabled;
    }

    @Override
    public void sendBidResult(boolean success, int outBiddingPrice, int payPrice) {
    }
}
