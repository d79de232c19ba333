/*
 * load checks the unit's ids, waits for the shared SDK start, then creates a fresh SDK rewarded
 * video object. Its listener reports load results to that call's callback, and exposure (as
 * onShow), reward, click, completion, close and error events to the stored listener, each with the
 * adapter's single AdRecord. Before loading, it attaches server-side verification options built
 * from the app's user id and custom data. show plays the ad only once it has loaded, has not
 * already been shown and is still valid. For bidding units, pricing and win or loss notices go
 * through the current SDK object.
 */
package com.ad.mediation;

import android.app.Activity;
import android.text.TextUtils;

import com.ads.core.AdLoadCallback;
import com.ads.core.AdRecord;
import com.ads.core.AdUnit;
import com.ads.core.SdkInitCallback;
import com.ads.core.RewardVideoAd;
import com.ads.core.RewardVideoListener;
import com.blankj.utilcode.util.LogUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;

import net.fenrelix.answer.AnswerAppStore;
import net.fenrelix.luckycalendar.settings.DataHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapts a GDT rewarded video to the RewardVideoAd interface, so its events go through
 * RewardVideoListener methods.
 */
public class RewardVideoAdAdapter implements RewardVideoAd {

    RewardVideoListener rewardListener;
    AdUnit adSlot;
    RewardVideoAD rewardVideoAd;
    String posId;
    /**
     * Set in onADLoad and checked by show before playing.
     */
    boolean loaded = false;
    boolean soundEnabled = true;
    AdRecord adReport;

    /**
     * The report is built after posId and adSlot are set because it copies them; with no ad object
     * yet, its ecpm starts as the unit's configured price.
     */
    public RewardVideoAdAdapter(String posId, AdUnit adSlot) {
        this.posId = posId;
        this.adSlot = adSlot;
        this.adReport = this.buildAdReport();
    }

    @Override
    public AdUnit getAdUnit() {
        return this.adSlot;
    }

    /**
     * The callback is not kept in a field; each SDK listener captures the callback of the load
     * call that created it.
     */
    @Override
    public void load(Activity activity, AdLoadCallback callback){
        String appId = this.adSlot.getAppId();
        // An empty app id or slot id is reported through the callback's onError.
        final String slotId = this.adSlot.getUnitId();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(slotId)) {
            if (callback != null) {
                callback.onError("-1", "empty app id or slot id");
            }
            return;
        }
        GdtSdkInitializer.getInstance().initSdk(activity, appId, new SdkInitCallback() {
            @Override
            public void onInitSuccess() {
                // Any exception while creating or configuring the ad is printed and swallowed, and
                // the callback then receives neither onLoaded nor onError.
                try{
                    LogUtils.d("Pomelo.YlhRewardAdapter","startLoad " + slotId);
                    // A new SDK object is created on every load and replaces the previous one, so
                    // show, pricing and bid results refer to the latest request.
                    rewardVideoAd = new RewardVideoAD(activity, slotId, new RewardVideoADListener() {

                        @Override
                        public void onADLoad() {
                            if (adReport != null) {
                                // Refreshed before loaded is set and before the callback runs, so
                                // the callback sees the SDK eCPM for a bidding unit.
                                adReport.ecpm = getPrice();
                            }
                            loaded = true;
                            if (callback != null) {
                                callback.onLoaded();
                                callback.onCached();
                            }
                        }

                        @Override
                        public void onVideoCached() {

                        }

                        @Override
                        public void onADShow() {

                        }

                        @Override
                        public void onADExpose() {
                            // The request id is copied from the SDK's extra info when the ad is
                            // exposed; if the info or the key is missing, the record keeps its
                            // earlier value.
                            if (adReport != null && rewardVideoAd.getExtraInfo() != null) {
                                Object requestId = rewardVideoAd.getExtraInfo().get("request_id");
                                if (requestId != null) {
                                    adReport.requestId = requestId.toString();
                                }
                            }
                            if (rewardListener != null) {
                                rewardListener.onShow(getAdReport());
                            }
                        }

                        // The reward grant is forwarded as onReward.
                        @Override
                        public void onReward(Map<String, Object> map) {
                            if (rewardListener != null) {
                                rewardListener.onReward(getAdReport());
                            }
                        }

                        // A click is forwarded as onClick.
                        @Override
                        public void onADClick() {
                            if (rewardListener != null) {
                                rewardListener.onClick(getAdReport());
                            }
                        }

                        // Video completion is forwarded as onVideoComplete, and the real close below
                        // as onClose.
                        @Override
                        public void onVideoComplete() {
                            if (rewardListener != null) {
                                rewardListener.onVideoComplete(getAdReport());
                            }
                        }

                        @Override
                        public void onADClose() {
                            if (rewardListener != null) {
                                rewardListener.onClose(getAdReport());
                            }
                        }

                        @Override
                        public void onError(AdError adError) {
                            // Every SDK error goes both to the load callback as a failure and to
                            // the listener as a video error.
                            if (callback != null) {
                                callback.onError("" + adError.getErrorCode(), adError.getErrorMsg());
                            }
                            if (rewardListener != null) {
                                rewardListener.onVideoError(getAdReport());
                            }
                        }
                    });
                    // Verification data is set before loadAD; the user id and custom data are read
                    // from DataHelper and AnswerAppStore at the moment of each load.
                    ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder().
                            setUserId(DataHelper.getUid())
                            .setCustomData(AnswerAppStore.getInstance().getCustomData())
                            .build();
                    rewardVideoAd.setServerSideVerificationOptions(options);
                    rewardVideoAd.loadAD();
                }catch (Throwable ignore){
                    ignore.printStackTrace();
                }
            }

            @Override
            public void onInitFail(String reason) {
                if (callback != null) {
                    callback.onError("-1", reason);
                }
            }
        });
    }

    @Override
    public void setListener(RewardVideoListener listener) {
        this.rewardListener = listener;
    }

    @Override
    public void show(Activity activity) {
        if (this.rewardVideoAd == null) {
            return;
        }
        // All three checks must pass; a second show of the same ad, or one the SDK reports
        // invalid, does nothing.
        if (this.loaded && !this.rewardVideoAd.hasShown() && this.rewardVideoAd.isValid()) {
            this.rewardVideoAd.showAD();
        }
    }

    AdRecord buildAdReport() {
        if (this.adSlot != null) {
            AdRecord adReport = new AdRecord();
            adReport.platform = this.adSlot.getNetworkType();
            adReport.adSlotId = this.posId;
            adReport.networkRitId = this.adSlot.getUnitId();
            adReport.ecpm = this.getPrice();
            adReport.ad = this;
            return adReport;
        }
        return null;
    }

    AdRecord getAdReport() {
        return this.adReport;
    }

    @Override
    public boolean isBidReady() {
        // a slot price of -1 means the price comes from the loaded ad's eCPM
        return this.rewardVideoAd != null && this.getAdUnit() != null && this.getAdUnit().getPrice() == -1;
    }

    public int getEcpm() {
        if (this.isBidReady() && this.rewardVideoAd != null) {
            return this.rewardVideoAd.getECPM();
        }
        return 0;
    }

    @Override
    public int getPrice() {
        // Example: a unit price of 200 is returned as is; a price of -1 returns the current ad
        // object's eCPM, or -1 itself before any load has created one.
        if (this.isBidReady()) {
            return this.getEcpm();
        }
        if (this.getAdUnit() != null) {
            return this.getAdUnit().getPrice();
        }
        return 0;
    }

    @Override
    public void sendBidResult(boolean isWin, int cpm, int otherBiddingCpm) {
        // Only bidding units with an ad object send results. On a win, cpm is the expected cost
        // and otherBiddingCpm the best losing bid; on a loss, cpm is the winning price and the
        // other entries are fixed codes.
        if (this.isBidReady() && this.rewardVideoAd != null) {
            if (isWin) {
                Map<String, Object> adData = new HashMap<String, Object>();
                adData.put("expectCostPrice", cpm);
                adData.put("highestLossPrice", otherBiddingCpm);
                this.rewardVideoAd.sendWinNotification(adData);
            } else {
                Map<String, Object> adData = new HashMap<String, Object>();
                adData.put("winPrice", cpm);
                adData.put("lossReason", 1);
                adData.put("adnId", 2);
                this.rewardVideoAd.sendLossNotification(adData);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only stored for isEnabled; load and show do not read it.
        this.soundEnabled = enabled;
    }

    /**
     * Returns the current SDK object, which load replaces on each call; null until a load has
     * created one.
     */
    public RewardVideoAD getRewardVideoAd(){
       return this.rewardVideoAd;
    }

    @Override
    public boolean isEnabled() {
        return this.soundEnabled;
    }
}
