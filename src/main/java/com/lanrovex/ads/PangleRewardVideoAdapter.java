/*
 * Loads and plays rewarded videos from the bytedance ad SDK for the core RewardVideoAd interface.
 * load() waits for PangleInitializer, then requests one ad tagged with custom media data from
 * AnswerAppStore and the user id from DataHelper, and stores the result in rewardAd. show()
 * attaches the rewardListener and downloadListener fields to that ad and plays it. Those listeners
 * turn SDK events into RewardVideoListener calls that carry the AdRecord built in the constructor.
 * A reward reaches the listener only through onRewardArrived with rewardVerify true.
 */
package com.lanrovex.ads;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ads.core.AdLoadCallback;
import com.ads.core.AdRecord;
import com.ads.core.AdUnit;
import com.ads.core.SdkInitCallback;
import com.ads.core.RewardVideoAd;
import com.ads.core.RewardVideoListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import net.fenrelix.answer.AnswerAppStore;
import net.fenrelix.luckycalendar.settings.DataHelper;

/**
 * Reward video adapter exposed through the core RewardVideoAd interface. SDK events are mapped onto
 * RewardVideoListener methods, as shown in rewardListener below.
 */
public class PangleRewardVideoAdapter implements RewardVideoAd {
    String placementId;
    AdUnit config;
    /**
     * Built once from config. It is null when config is null, and then request ids are not
     * recorded and listeners receive null.
     */
    AdRecord adInfo;
    RewardVideoListener listener;
    /**
     * Set by each successful load; until then show() does nothing.
     */
    TTRewardVideoAd rewardAd;
    boolean enabled = true;
    private boolean loaded = false;

    public PangleRewardVideoAdapter(String placementId, AdUnit config) {
        this.placementId = placementId;
        this.config = config;
        // createAdInfo reads placementId and config, so it must come after both are assigned.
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
        // A null or empty id sends error "-1" to the callback without starting the SDK.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(codeId)) {
            //初始化sdk
            PangleInitializer.getInstance().init(activity, appId, new SdkInitCallback() {
                @Override
                public void onInitSuccess() {
                    //加载广告内容
                    try {
                        // The media data and user id are read when this request is built, so later
                        // changes do not affect this ad. Anything thrown here, Errors included, is
                        // caught below and printed, and the callback then hears nothing.
                        TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext()).loadRewardVideoAd(new AdSlot.Builder()
                                .setCodeId(codeId)
                                .setAdLoadType(TTAdLoadType.PRELOAD)
                                .setMediaExtra(AnswerAppStore.getInstance().getCustomData())
                                .setUserID(DataHelper.getUid())
                                .build(),
                                new TTAdNative.RewardVideoAdListener() {

                            @Override
                            public void onError(int code, String message) {
                                if(callback != null){
                                    callback.onError("" + code, message);
                                }
                            }

                            @Override
                            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                                // Stored before onLoaded, so a show() called from within onLoaded
                                // finds the ad.
                                rewardAd = ad;
                                if(callback != null){
                                    callback.onLoaded();
                                }
                            }

                            // Only the overload that receives the ad reports onCached.
                            @Override
                            public void onRewardVideoCached() {

                            }

                            @Override
                            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                                if(callback != null){
                                    callback.onCached();
                                }
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onInitFail(String message) {
                    if (callback != null) {
                        // The code is always "-1"; the message carries the initializer's "code,
                        // msg" text.
                        callback.onError("-1", message);
                    }
                }
            });
        } else if (callback != null) {
            callback.onError("-1", "empty app id or code id");
        }
    }

    @Override
    public void show(Activity activity) {
        // With a null activity or no loaded ad, this returns without any callback.
        if (activity != null && rewardAd != null) {

            //在获取到广告后展示
            rewardAd.setRewardAdInteractionListener(rewardListener);
            rewardAd.setDownloadListener(downloadListener);
            // Both listeners are attached before playback starts. They are the same field
            // instances on every show(), so they always report to the current listener and adInfo.
            rewardAd.showRewardVideoAd(activity);
        }
    }

    @Override
    public void setListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isBidReady() {
        // Always false, so this adapter never offers a bid.
        return false;
    }
    /**
     * 广告行为监听
     */
    TTRewardVideoAd.RewardAdInteractionListener rewardListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            // The request id comes from the media-extra map of the stored rewardAd and is written
            // before onShow, so the listener sees it. A missing key leaves the old value.
            if (adInfo != null && rewardAd.getMediaExtraInfo() != null) {
                Object obj = rewardAd.getMediaExtraInfo().get("request_id");
                if (obj != null) {
                    adInfo.requestId = obj.toString();
                }
            }
            if (listener != null) {
                listener.onShow(getAdInfo());
            }
        }

        // Bar click is forwarded as onClick; existing listeners depend on this mapping.
        @Override
        public void onAdVideoBarClick() {
            if (listener != null) {
                listener.onClick(getAdInfo());
            }
        }

        // SDK close maps to onClose, and video complete below maps to onVideoComplete.
        @Override
        public void onAdClose() {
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

        // Playback errors are forwarded as onVideoError with the same record.
        @Override
        public void onVideoError() {
            if (listener != null) {
                listener.onVideoError(getAdInfo());
            }
        }

        // Left empty, because rewards are granted only in onRewardArrived.
        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
        }

        // Skips are not forwarded, so the listener hears no event when the video is skipped.
        @Override
        public void onSkippedVideo() {
        }

        /**
         * 奖励发放回调
         */
        @Override
        public void onRewardArrived(boolean rewardVerify, int rewardType, Bundle rewardBundle) {
            // rewardBundle must be non-null here. Missing keys give Bundle's defaults: 0, null or
            // 0f. These values are read, but only rewardVerify decides whether onReward is sent.
            int errorCode = rewardBundle.getInt("reward_extra_key_error_code");
            String errorMsg = rewardBundle.getString("reward_extra_key_error_msg");

            String rewardName = rewardBundle.getString("reward_extra_key_reward_name");
            int rewardAmount = rewardBundle.getInt("reward_extra_key_reward_amount");
            float rewardPropose = rewardBundle.getFloat("reward_extra_key_reward_propose");
            // When rewardVerify is false, the listener hears nothing about this reward.
            if (rewardVerify) {
                if (listener != null) {
                    listener.onReward(getAdInfo());
                }
            }
        }
    };

    /**
     * Every method is empty, so download progress is not forwarded. It is still attached in
     * show().
     */
    TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {

        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

        }

        @Override
        public void onInstalled(String fileName, String appName) {

        }
    };

    /**
     * Returns null when config is null. ecpm is taken from the unit once here, while getPrice()
     * reads the unit on each call.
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
}
