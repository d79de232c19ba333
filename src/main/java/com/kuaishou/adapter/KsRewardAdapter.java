/*
 * load starts the SDK through KsInitManager, then asks for one reward video. Its scene carries the
 * user id from DataHelper and the extra data from AnswerAppStore as reward callback data, and the
 * first ad returned is kept. show plays that ad only if the SDK still reports it enabled, and
 * turns playback and reward verification events into RewardVideoListener calls. The bidding
 * methods use the ad's ECPM only while the unit's price is -1, and otherwise fall back to the
 * unit's price.
 */
package com.kuaishou.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.ads.core.AdLoadCallback;
import com.ads.core.AdRecord;
import com.ads.core.AdUnit;
import com.ads.core.SdkInitCallback;
import com.ads.core.RewardVideoAd;
import com.ads.core.RewardVideoListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import net.fenrelix.answer.AnswerAppStore;
import net.fenrelix.luckycalendar.settings.DataHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reward video served through the RewardVideoAd interface, so reward events are mapped onto
 * RewardVideoListener calls.
 */
public class KsRewardAdapter implements RewardVideoAd {
    /**
     * Set by the last successful load and replaced by each later one.
     */
    KsRewardVideoAd rewardVideoAd;
    RewardVideoListener listener;
    boolean enabled = true;
    private final String placementId;
    AdUnit adSlot;
    public KsRewardAdapter(String placementId, AdUnit slot){
        this.placementId = placementId;
        adSlot = slot;
    }

    @Override
    public AdUnit getAdUnit() {
        return this.adSlot;
    }

    @Override
    public void load(final Activity activity, final AdLoadCallback callback) {
        // adSlot must not be null, because it is used before the empty checks below.
        String appId = adSlot.getAppId();
        final String unitId = adSlot.getUnitId();
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)){
            if (callback != null) {
                callback.onError("-1", "empty app id or unit id");
            }
            return;
        }
        KsInitManager.getInstance().init(activity, appId, new SdkInitCallback() {
            @Override
            public void onInitSuccess() {
                try{
                    // A unit id that is not a decimal number throws here. The catch below only
                    // prints the stack trace, so the callback gets neither onLoaded nor onError.
                    Long unitIdValue = Long.parseLong(unitId);
                    // Both values are read when the load starts, so the reward data sent with the
                    // request is the user id and extra data at that moment.
                    Map<String, String> map = new HashMap<>();
                    map.put("thirdUserId", DataHelper.getUid());
                    map.put("extraData", AnswerAppStore.getInstance().getExtraData());
                    final KsScene scene = new KsScene.Builder(unitIdValue)
                            .rewardCallbackExtraData(map)
                            .build();
                    KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                        @Override
                        public void onError(int code, String msg) {
                            if (callback != null) {
                                callback.onError("" + code, msg);
                            }
                        }

                        // This hook is left empty, so only onRewardVideoAdLoad decides success or
                        // failure.
                        @Override
                        public void onRewardVideoResult(List<KsRewardVideoAd> list) {

                        }

                        @Override
                        public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                            // An empty or null result is reported as error code 404.
                            if(list != null && list.size() > 0){
                                // Only the first ad is kept; any others in the list are dropped.
                                rewardVideoAd = list.get(0);
                                if (callback != null) {
                                    callback.onLoaded();
                                    callback.onCached();
                                }
                            } else if (callback != null) {
                                callback.onError("404", "广告数据为空");
                            }
                        }
                    });
                }catch (Throwable throwable){
                    throwable.printStackTrace();
                }
            }

            @Override
            public void onInitFail(String msg) {
                if (callback != null) {
                    callback.onError("-1", msg);
                }
            }
        });

    }

    @Override
    public void setListener(RewardVideoListener listener) {
        this.listener = listener;
    }
    @Override
    public void show(Activity activity) {
        // An ad that never loaded, or that the SDK no longer reports as enabled, is skipped
        // without playing and without any listener call.
        if (rewardVideoAd != null && rewardVideoAd.isAdEnable()){
            rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        // A click is reported as onClick.
                        listener.onClick(buildAdInfo());
                    }
                }

                @Override
                public void onPageDismiss() {
                    if (listener != null) {
                        // Leaving the ad page is reported as a close, and the end of the video as
                        // video complete.
                        listener.onClose(buildAdInfo());
                    }
                }

                @Override
                public void onVideoPlayError(int errorCode, int extra) {
                    if (listener != null) {
                        listener.onVideoError(buildAdInfo());
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    if (listener != null) {
                        listener.onVideoComplete(buildAdInfo());
                    }
                }

                @Override
                public void onVideoPlayStart() {
                    if (listener != null) {
                        listener.onShow(buildAdInfo());
                    }
                }

                // Skipping to the end is not passed on; the listener gets no event for it.
                @Override
                public void onVideoSkipToEnd(long playDuration) {

                }

                @Override
                public void onRewardVerify() {
                    // A granted reward is reported as onReward; listeners must read onReward as the
                    // reward signal for this format.
                    if (listener != null) {
                        listener.onReward(buildAdInfo());
                    }
                }

                // Extra-reward and step verification are ignored, so only onRewardVerify leads to
                // onReward.
                @Override
                public void onExtraRewardVerify(int rewardType) {

                }

                @Override
                public void onRewardStepVerify(int taskType, int currentTaskStatus) {

                }

            });
            // No play config is passed when the ad is shown.
            rewardVideoAd.showRewardVideoAd(activity, null);
        }

    }


    /**
     * A new record is built for each event, so ecpm is whatever getPrice returns when the event
     * fires. It returns null when no unit is set.
     */
    AdRecord buildAdInfo(){
        if(adSlot != null){
            AdRecord ai = new AdRecord();
            ai.platform = adSlot.getNetworkType();
            ai.adSlotId = placementId;
            ai.networkRitId = adSlot.getUnitId();
            ai.ecpm = getPrice();
            ai.ad = this;
            return ai;
        }
        return null;
    }

    @Override
    public boolean isBidReady() {
        // The adapter is ready only when an ad has loaded and the unit's price is exactly -1. Any
        // other price means the unit's own price is used.
        if(rewardVideoAd == null ||  getAdUnit()==null || getAdUnit().getPrice() != -1){
            return false;
        }
        return true;
    }

    public int getEcpm() {
        if(isBidReady() && rewardVideoAd != null){
            return rewardVideoAd.getECPM();
        }
        return 0;
    }

    /**
     * Example: with a unit price of -1 and a loaded ad whose ECPM is 500, this returns 500. With a
     * unit price of 80 it returns 80. With no unit it returns 0.
     */
    @Override
    public int getPrice() {
        if(isBidReady()){
            return getEcpm();
        }else if (getAdUnit() != null) {
            return getAdUnit().getPrice();
        }
        return 0;
    }

    @Override
    public void sendBidResult(boolean success, int outBiddingPrice, int payPrice) {
        // Only a won bid is reported, and only while isBidReady holds. Losses send nothing to the
        // ad.
        if(isBidReady() && success){
            if(rewardVideoAd != null){
                rewardVideoAd.setBidEcpm(outBiddingPrice, payPrice);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
