/*
 * Wraps a GMRewardAd behind the RewardVideoAd interface. load checks the app and unit ids,
 * initialises the SDK through PangleSdkManager, then creates a new ad and requests it, with the
 * load callbacks setting adReady and forwarding to AdLoadCallback. show plays the ad only once it
 * is loaded and attaches rewardListener, which writes show-time ecpm data into the shared AdRecord
 * before each event is forwarded. An AdUnit price of -1 marks a bidding unit, whose price is then
 * read from the SDK through EcpmHelper.
 */
package com.ads.pangle;

import android.app.Activity;
import android.text.TextUtils;

import com.ads.core.AdLoadCallback;
import com.ads.core.AdRecord;
import com.ads.core.AdUnit;
import com.ads.core.SdkInitCallback;
import com.ads.core.RewardVideoAd;
import com.ads.core.RewardVideoListener;
import com.blankj.utilcode.util.LogUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdLoadInfo;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import net.fenrelix.answer.AnswerAppStore;
import net.fenrelix.luckycalendar.settings.DataHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapts a GMRewardAd to the RewardVideoAd interface. The load callback sets the ad, the show listener
 * reports events, and a single AdRecord carries the details of each event.
 */
public class GmRewardAdapter implements RewardVideoAd {

    /**
     * Replaced by a new instance on every successful SDK init in load; it stays null until then.
     */
    private GMRewardAd rewardAd;
    /**
     * Reset before each request, set by either load-success callback and cleared on failure; show
     * checks it.
     */
    private boolean adReady;
    RewardVideoListener listener;
    String adSlotId;
    AdUnit config;
    /**
     * Built once in the constructor and mutated on show; the same instance goes to every listener
     * call, and it is null when config is null.
     */
    AdRecord adInfo;

    public GmRewardAdapter(String adSlotId, AdUnit config) {
        this.adSlotId = adSlotId;
        this.config = config;
        // Must run after config and adSlotId are assigned, because createAdInfo reads both.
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
    public void setListener(RewardVideoListener l) {
        this.listener = l;
    }

    /**
     * 广告展示
     */
    @Override
    public void show(Activity activity) {
        // When the ad is not ready, show returns silently and no listener method is called.
        if (adReady && rewardAd != null && rewardAd.isReady()) {
            rewardAd.setRewardAdListener(rewardListener);
            rewardAd.showRewardAd(activity);
        }
    }

    /**
     * 激励视频广告监听
     */
    GMRewardedAdListener rewardListener = new GMRewardedAdListener() {
        @Override
        public void onRewardedAdShow() {
            LogUtils.d("Pomelo.GmRewardAdapter", rewardAd.getShowEcpm());
            // Show-time data overrides the values seeded from config. platform becomes 1 when the
            // network name is pangle, ignoring case, and 0 otherwise.
            GMAdEcpmInfo showEcpm = rewardAd.getShowEcpm();
            if (showEcpm != null && adInfo != null) {
                adInfo.requestId = showEcpm.getRequestId();
                adInfo.networkRitId = showEcpm.getAdNetworkRitId();
                adInfo.platform = "pangle".equalsIgnoreCase(showEcpm.getAdnName()) ? 1 : 0;
                try {
                    if (!TextUtils.isEmpty(showEcpm.getPreEcpm())) {
                        // The pre-ecpm string is parsed as a float and truncated, so "1234.56"
                        // becomes 1234. A parse failure keeps the previous ecpm.
                        float v = Float.valueOf(showEcpm.getPreEcpm());
                        adInfo.ecpm = (int) v;
                    }
                } catch (Exception e) {

                }
            }
            if (listener != null) {
                listener.onShow(getAdInfo());
            }
        }

        @Override
        public void onRewardedAdShowFail(AdError adError) {
            if (listener != null) {
                // A show failure is reported through onVideoError, the same as a playback error.
                listener.onVideoError(getAdInfo());
            }
        }

        @Override
        public void onRewardClick() {
            if (listener != null) {
                listener.onClick(getAdInfo());
            }
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            // onReward fires only when the item's rewardVerify() is true.
            if (rewardItem != null) {
                boolean rewardVerify = rewardItem.rewardVerify();
                if (rewardVerify && listener != null) {
                    listener.onReward(getAdInfo());
                }
            }
        }

        @Override
        public void onRewardedAdClosed() {
            if (listener != null) {
                listener.onClose(getAdInfo());
            }
        }

        @Override
        public void onVideoComplete() {
            if (listener != null) {
                listener.onVideoComplete(getAdInfo());
            }
        }

        @Override
        public void onVideoError() {
            if (listener != null) {
                listener.onVideoError(getAdInfo());
            }
        }

        @Override
        public void onSkippedVideo() {
        }
    };

    @Override
    public void load(final Activity activity, final AdLoadCallback callback) {
        // config is dereferenced directly, so load needs a non-null AdUnit.
        final String sdkAppId = config.getAppId();
        final String codeId = config.getUnitId();
        // Empty ids fail immediately with code "-1" before any SDK work.
        if (TextUtils.isEmpty(sdkAppId) || TextUtils.isEmpty(codeId)) {
            if (callback != null) {
                callback.onError("-1", "empty app id or code id");
            }
            return;
        }
        // Creating and requesting the ad happens only inside the init success callback, which may
        // run after load returns.
        PangleSdkManager.getInstance().init(activity, sdkAppId, new SdkInitCallback() {
            @Override
            public void onInitSuccess() {
                rewardAd = new GMRewardAd(activity, codeId);
                String userId = AnswerAppStore.getInstance().getUserId();
                // 各聚合渠道的扩量参数
                Map<String, String> customData = new HashMap<>();
                // The same user id is passed as the custom-data value for every listed network
                // key.
                customData.put("pangle", userId);
                customData.put("gdt", userId);
                customData.put("ks", userId);
                customData.put("sigmob", userId);
                customData.put("mintegral", userId);
                customData.put("baidu", userId);

                GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                        .setMuted(false)//设置是否静音
                        .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build()) //优量汇 广告位对象
                        .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build()) //百度 广告位对象
                        .setCustomData(customData) //聚合扩量参数
                        .setRewardName("红包币") // 奖励的名称
                        .setRewardAmount(300) //奖励的数量
                        .setUserID(DataHelper.getUid())  //用户id
                        .setUseSurfaceView(false) //不使用SurfaceView播放视频
                        .setOrientation(1)  //期望视频的播放方向
                        .setBidNotify(true) //设置本次竞价是否进行竞价结果通知
                        .setExtraObject("pangle_vid", new int[]{1, 2, 3})
                        .build();
                //请求广告
                adReady = false;
                LogUtils.d("Pomelo.GmRewardAdapter", "startLoad " + codeId + ", " + adInfo.ecpm);
                // adReady stays false until onRewardVideoAdLoad or onRewardVideoCached runs, so
                // show does nothing while the request is in flight.
                rewardAd.loadAd(adSlot, new GMRewardedAdLoadCallback() {
                    @Override
                    public void onRewardVideoAdLoad() {
                        adReady = true;
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    }

                    @Override
                    public void onRewardVideoCached() {
                        // Both success callbacks set adReady, so a caller can receive onLoaded and
                        // then onCached for one request.
                        adReady = true;
                        if (callback != null) {
                            callback.onCached();
                        }
                    }

                    @Override
                    public void onRewardVideoLoadFail(AdError adError) {
                        adReady = false;
                        String errCode = adError.code + "";
                        String errMsg = "";
                        // The default code comes from adError and is replaced by the code of the
                        // first AdLoadInfo entry when one exists.
                        if (rewardAd.getAdLoadInfoList() != null && rewardAd.getAdLoadInfoList().size() > 0) { // 取第一层的详细失败信息
                            AdLoadInfo adLoadInfo = rewardAd.getAdLoadInfoList().get(0);
                            errCode = adLoadInfo.getErrCode() + "";
                            String loadErrMsg = adLoadInfo.getErrMsg();
                            if (!TextUtils.isEmpty(loadErrMsg)) {
                                // With wfErrMsg above 0 the full message is passed on. Otherwise
                                // it is cut before the first "message", so "code 40001 message: x"
                                // gives "code 40001", and a text without "message" leaves errMsg
                                // empty.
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
                        LogUtils.d("Pomelo.GmRewardAdapter", "onRewardVideoLoadFail: " + codeId + ", " + config.getPrice(), adError.code + ", " + adError.message,
                                adError.thirdSdkErrorCode + ", " + adError.thirdSdkErrorMessage, errCode + ", " + errMsg);
                        if (callback != null) {
                            callback.onError(errCode, errMsg);
                        }
                    }
                });
            }

            @Override
            public void onInitFail(String msg) {
                if (callback != null) {
                    // SDK init failure is reported with code "-1" and the init message.
                    callback.onError("-1", msg);
                }
            }
        });
    }

    /**
     * Seeds the record from config, including its price, which is -1 for bidding units until show
     * replaces it.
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
        // A configured price of -1 marks a bidding unit. A non-null rewardAd also requires that
        // load has reached a successful init.
        return rewardAd != null && getAdUnit() != null && getAdUnit().getPrice() == -1;
    }

    /**
     * 获取广告真实价格
     */
    public int getSdkEcpm() {
        // The rewardAd check repeats isBidReady(), which already requires a non-null rewardAd.
        if (!isBidReady() || rewardAd == null) {
            return 0;
        }
        try {
            // readEcpm returns cpm divided by 100, so multiplying by 100 restores the cpm, and the
            // cast truncates any fraction: 15.005 gives 1500.
            double price = EcpmHelper.readEcpm(rewardAd);
            return (int) (price * 100);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getPrice() {
        // Bidding units report the SDK price, which is 0 when reflection finds nothing. Other
        // units report the configured price, and 0 is returned without an AdUnit.
        if (isBidReady()) {
            return getSdkEcpm();
        } else if (getAdUnit() != null) {
            return getAdUnit().getPrice();
        } else {
            return 0;
        }
    }

    public GMRewardAd getRewardAd() {
        return rewardAd;
    }

    /**
     * Stored and returned only; nothing in this class checks it.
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
