/*
 * Wraps the mediation SDK's full-screen interstitial behind the core InterstitialAd interface.
 * load first waits for PangleSdkManager to finish SDK setup, then builds a slot and loads it. It
 * forwards cached, loaded or error results to the AdLoadCallback and sets the loaded flag that
 * show checks. show attaches an SDK listener that copies the shown ad's ecpm data into the shared
 * AdRecord and forwards events to the InterstitialListener. A unit price of -1 means bidding, and
 * the price is then read from the loaded ad.
 */
package com.ads.pangle;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdLoadInfo;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.ads.core.AdLoadCallback;
import com.ads.core.AdRecord;
import com.ads.core.AdUnit;
import com.ads.core.InterstitialListener;
import com.ads.core.SdkInitCallback;

import net.fenrelix.answer.AnswerAppStore;
import net.fenrelix.luckycalendar.settings.DataHelper;

import java.util.HashMap;
import java.util.Map;

public class PangleInterstitialAd implements com.ads.core.InterstitialAd {


    /**
     * Created only when SDK init succeeds inside load; while it is null, show returns early and
     * isBidReady is false.
     */
    private GMInterstitialFullAd fullAd;
    InterstitialListener listener;
    boolean enabled = true;
    AdUnit adUnit;
    /**
     * Built once in the constructor and reused for every callback; onInterstitialFullShow
     * overwrites its fields with the shown ad's data.
     */
    AdRecord adInfo;
    String slotId;
    boolean preload;
    /**
     * Reset to false at each load and set true on cached or loaded; show does nothing while it is
     * false.
     */
    private boolean loaded;


    public PangleInterstitialAd(String adSlotId, AdUnit adLocation, boolean preloadAd) {
        this.slotId = adSlotId;
        this.adUnit = adLocation;
        this.preload = preloadAd;
        // Built after the fields above are assigned, because it reads slotId and adUnit.
        adInfo = buildAdInfo();

    }


    @Override
    public AdUnit getAdUnit() {
        return adUnit;
    }

    @Override
    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void load(Activity activity, AdLoadCallback callback) {
        String appId = adUnit.getAppId();
        String codeId = adUnit.getUnitId();

        // A missing appId or codeId is reported through the callback's onError.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(codeId)) {
            if (callback != null) {
                callback.onError("-1", "empty app id or code id");
            }
            return;
        }
        // The ad object is created only inside the init success callback, so the SDK is set up
        // first; on init failure the SDK's message becomes the error reason with code -1.
        PangleSdkManager.getInstance().init(activity, appId, new SdkInitCallback() {
            @Override
            public void onInitSuccess() {

                fullAd = new GMInterstitialFullAd(activity, codeId);
                String custom_data = AnswerAppStore.getInstance().getCustomData();
                Map<String, String> extras = new HashMap<>();
                extras.put("gdt", custom_data);
                GMAdSlotInterstitialFull adSlot = new GMAdSlotInterstitialFull.Builder()
                        .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                        .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                        .setImageAdSize(600, 600)
                        .setVolume(0.5f)
                        .setUserID(DataHelper.getUid())//用户id
                        .setCustomData(extras)//用户的自定义数据
                        .setRewardName("金币") //奖励的名称
                        .setRewardAmount(3)  //奖励的数量
                        .setOrientation(2)//期望视频的播放方向
                        .build();


                // Cleared before loadAd so that a true left by an earlier load can't let show run
                // while the new load is pending.
                loaded = false;
                fullAd.loadAd(adSlot, new GMInterstitialFullAdLoadCallback() {
                    @Override
                    public void onInterstitialFullCached() {


                        // Either cached or loaded makes the ad showable; if both fire, the caller
                        // receives both events.
                        loaded = true;
                        if(callback!=null)
                        {
                            callback.onCached();
                        }


                    }

                    @Override
                    public void onInterstitialFullAdLoad() {


                        loaded = true;
                        if(callback!=null)
                        {
                            callback.onLoaded();

                        }



                    }

                    @Override
                    public void onInterstitialFullLoadFail(AdError adError) {
                        // The SDK error code is the fallback; when per-network load info exists,
                        // the code of its first entry replaces it.
                        String errorCode = "" + adError.code;
                        String errorMsg = "";
                        if (fullAd.getAdLoadInfoList() != null && fullAd.getAdLoadInfoList().size() > 0) {
                            AdLoadInfo info = fullAd.getAdLoadInfoList().get(0);
                            errorCode = info.getErrCode() + "";
                            String message = info.getErrMsg();

                            if (!TextUtils.isEmpty(message)) {
                                // With wfErrMsg above 0 the full message is kept; otherwise only
                                // the text before the first "message" is kept, trimmed, so "no
                                // fill message: x" gives "no fill", and a message without that
                                // word leaves the reason empty.
                                if (DataHelper.getConfigs().wfErrMsg > 0) {
                                    errorMsg = message;
                                } else {
                                    int index = message.indexOf("message");
                                    if (index >= 0) {
                                        errorMsg = message.substring(0, index).trim();
                                    }
                                }
                            }

                        }
                        if(callback!=null)
                        {
                            callback.onError(errorCode,errorMsg);
                        }


                    }

                });

            }

            @Override
            public void onInitFail(String message) {
                if (callback != null) {
                    callback.onError("-1", message);
                }
            }
        });
    }

    @Override
    public void show(Activity context) {
        // Returns silently if no load completed or the SDK reports the ad not ready; no callback
        // is told.
        if (!loaded || fullAd == null || !fullAd.isReady()) {

            return;
        }
        // The SDK listener is attached at show time, so events reach the InterstitialListener only
        // for ads shown through this method.
        fullAd.setAdInterstitialFullListener(new GMInterstitialFullAdListener() {
            @Override
            public void onInterstitialFullClick() {
                if (listener != null) {
                    listener.onClick(getAdInfo());
                }
            }

            @Override
            public void onInterstitialFullClosed() {

                if (listener != null) {
                    listener.onClose(getAdInfo());
                }
            }

            @Override
            public void onInterstitialFullShow() {

                // Replaces the record's request id and network unit id with the shown ad's values,
                // and sets platform to 1 when the network name is pangle in any case, otherwise 0.
                GMAdEcpmInfo adEcpmInfo = fullAd.getShowEcpm();
                if (adEcpmInfo != null && adInfo != null) {
                    adInfo.requestId = adEcpmInfo.getRequestId();
                    adInfo.networkRitId = adEcpmInfo.getAdNetworkRitId();
                    adInfo.platform = "pangle".equalsIgnoreCase(adEcpmInfo.getAdnName()) ? 1 : 0;
                    // preEcpm is a decimal string truncated toward zero, e.g. "1234.9" becomes
                    // 1234; an empty value keeps the earlier ecpm and a parse error is swallowed.
                    try {
                        if (!TextUtils.isEmpty(adEcpmInfo.getPreEcpm())) {
                            float ecpm = Float.valueOf(adEcpmInfo.getPreEcpm());
                            adInfo.ecpm=(int) ecpm;
                        }
                    } catch (Exception e) {

                    }
                }
                if (listener != null) {
                    listener.onShow(getAdInfo());
                }
            }

            @Override
            public void onAdOpened() {


            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onSkippedVideo() {
                if (listener != null) {
                    listener.onSkipVideo(getAdInfo());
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
            public void onInterstitialFullShowFail(AdError adError) {

            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {

            }


        });
        // Called after the listener is set, so events from this show reach it.
        fullAd.showAd(context);
    }

    /**
     * Seeds the record from the unit's configured network type, unit id and fixed price; with no
     * unit it returns null, and the show callback then skips the ecpm update.
     */
    AdRecord buildAdInfo() {
        if (adUnit == null) {
            return null;
        }
        AdRecord adInfo = new AdRecord();
        adInfo.platform = adUnit.getNetworkType();
        adInfo.adSlotId = this.slotId;
        adInfo.networkRitId = adUnit.getUnitId();
        adInfo.ecpm = adUnit.getPrice();
        // Back-reference so listeners can reach this ad object from the record.
        adInfo.ad = this;

        return adInfo;
    }

    AdRecord getAdInfo() {
        return this.adInfo;
    }

    /**
     * True once load has created fullAd after SDK init, even before loading finishes, provided the
     * unit's price is -1.
     */
    @Override
    public boolean isBidReady() {
        return fullAd != null && (getAdUnit() != null) && getAdUnit().getPrice() == -1;
    }

    /**
     * Bidding units report the live ecpm from getEcpm, other units their fixed price, and a
     * missing unit 0.
     */
    @Override
    public int getPrice() {
        if (isBidReady()) {
            return getEcpm();
        } else if (getAdUnit() != null) {
            return getAdUnit().getPrice();
        } else {
            return 0;
        }
    }

    @Override
    public void sendBidResult(boolean success, int outBiddingPrice, int payPrice) {

    }

    /**
     * Returns 0 unless bidding applies; otherwise reads the ecpm through EcpmHelper, multiplies by
     * 100 and truncates, so 12.345 gives 1234, and any exception gives 0.
     */
    public int getEcpm() {

        if (isBidReady()) {
            if (fullAd == null) {
                return 0;
            } else {
                try {
                    double ecpm = EcpmHelper.readEcpm(fullAd);
                    return (int) (ecpm * 100);
                } catch (Exception e) {
                    return 0;
                }

            }

        } else {
            return 0;
        }
    }

    /**
     * Exposes the SDK ad object, which is null until SDK init succeeds in load.
     */
    public GMInterstitialFullAd getFullAd() {
        return fullAd;
    }

    /**
     * Only stored; load and show don't read it.
     */
    @Override
    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

}
