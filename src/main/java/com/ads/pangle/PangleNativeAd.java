/*
 * Wraps the mediation SDK's unified native loader behind the core NativeAd interface. load waits
 * for PangleSdkManager, requests one ad and keeps the returned list. show takes the list's head as
 * currentAd and routes its show, click and dislike events to the NativeAdListener. It then renders
 * the ad and places its view at the bottom of the container. isBidReady, getPrice and getEcpm
 * treat a unit price of -1 as bidding.
 */
package com.ads.pangle;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdLoadInfo;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.ads.core.AdRecord;
import com.ads.core.AdUnit;
import com.ads.core.NativeAdListener;
import com.ads.core.SdkInitCallback;

import net.fenrelix.luckycalendar.settings.DataHelper;

import java.util.List;

/**
 * A native ad that keeps a queue of loaded ads. Each show takes the head of the queue, and isBidReady
 * looks at the current ad or the head.
 */
public class PangleNativeAd implements com.ads.core.NativeAd {
    /**
     * A new loader is created by each successful SDK init in load; getEcpm reads the price from it
     * rather than from an individual ad.
     */
    private GMUnifiedNativeAd loader;
    NativeAdListener listener;
    boolean enabled = true;
    AdUnit adUnit;
    /**
     * Shared record built once; each onAdShow overwrites it with the shown ad's data.
     */
    AdRecord adInfo;
    String slotId;
    /**
     * Replaced by each successful load with the list the SDK returns; pollAd removes ads from its
     * front.
     */
    List<GMNativeAd> nativeAds;
    /**
     * The ad taken by the most recent show; null before any show and after destroy.
     */
    GMNativeAd currentAd;


    public PangleNativeAd(String adSlotId, AdUnit adLocation) {
        this.slotId = adSlotId;
        this.adUnit = adLocation;
        adInfo = buildAdInfo();
    }

    /**
     * These are set through setImageSize in dip and converted by SizeUtils.px2dp when the slot is built. Both
     * are 0 unless set.
     */
    int imageWidth, imageHeight;

    @Override
    public AdUnit getAdUnit() {
        return adUnit;
    }

    @Override
    public void setImageSize(int width, int height) {
        // Takes effect only for loads started afterwards, because the slot reads these values when
        // it is built.
        this.imageHeight = height;
        this.imageWidth = width;
    }

    @Override
    public void setListener(com.ads.core.NativeAdListener adListener) {
        this.listener = adListener;
    }

    @Override
    public void load(Activity activity, com.ads.core.AdLoadCallback callback) {
        String appId = adUnit.getAppId();
        String codeId = adUnit.getUnitId();
        // A missing appId or codeId is reported through the callback's onError.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(codeId)) {
            if (callback != null) {
                callback.onError("-1", "empty app id or code id");
            }
            return;
        }
        PangleSdkManager.getInstance().init(activity, appId, new SdkInitCallback() {
            @Override
            public void onInitSuccess() {

                // Each load replaces the loader, so later getEcpm calls read from the newest one.
                loader = new GMUnifiedNativeAd(activity, codeId);

                // Asks for one ad; hasMoreAds becomes true only if the returned list holds two or
                // more.
                GMAdSlotNative adSlot = new GMAdSlotNative.Builder()
                        .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                        .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())

                        .setImageAdSize(SizeUtils.px2dp(imageWidth), SizeUtils.px2dp(imageHeight))
                        .setAdCount(1)
                        .build();


                loader.loadAd(adSlot, new GMNativeAdLoadCallback() {
                    @Override
                    public void onAdLoaded(List<GMNativeAd> ads) {

                        // A null or empty list is reported as error 404, and the earlier list is
                        // left in place.
                        if (ads == null || ads.isEmpty()) {
                            if (callback != null) {
                                callback.onError("404", "广告数据为空");
                            }
                            return;
                        }
                        // Replaces the queue with the new list; pollAd later removes from this
                        // same list.
                        nativeAds = ads;

                        if (callback != null) {
                            // Both events fire in order, loaded then cached, because this load
                            // path has a single success callback.
                            callback.onLoaded();
                            callback.onCached();
                        }

                    }

                    @Override
                    public void onAdLoadedFail(AdError adError) {


                        // The first per-network load info's code replaces the SDK code; the reason
                        // is either the full message or the text before "message", depending on
                        // wfErrMsg.
                        String errorCode = "" + adError.code;
                        String errorMsg = "";
                        if (loader.getAdLoadInfoList() != null && loader.getAdLoadInfoList().size() > 0) {
                            AdLoadInfo info = loader.getAdLoadInfoList().get(0);
                            errorCode = info.getErrCode() + "";
                            String message = info.getErrMsg();

                            if (!TextUtils.isEmpty(message)) {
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
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg);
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
    public void show(Activity activity, FrameLayout container) {


        // The head is removed even if it turns out not ready, so a failed show uses up that ad;
        // with an empty queue currentAd becomes null.
        currentAd = pollAd();
        if (currentAd == null || !currentAd.isReady()) {
            return;
        }
        // The listeners report the ad shown here, even after a later show or destroy replaces
        // currentAd.
        final GMNativeAd shownAd = currentAd;
        currentAd.setNativeAdListener(new GMNativeAdListener() {
            @Override
            public void onAdShow() {
                // Copies request id, network unit id, platform (1 only for network name pangle)
                // and the truncated preEcpm into the shared record; an empty or unparsable preEcpm
                // keeps the old ecpm.
                GMAdEcpmInfo adEcpmInfo = shownAd.getShowEcpm();
                if (adEcpmInfo != null && adInfo != null) {
                    adInfo.requestId = adEcpmInfo.getRequestId();
                    adInfo.networkRitId = adEcpmInfo.getAdNetworkRitId();
                    adInfo.platform = "pangle".equalsIgnoreCase(adEcpmInfo.getAdnName()) ? 1 : 0;
                    try {
                        if (!TextUtils.isEmpty(adEcpmInfo.getPreEcpm())) {
                            float ecpm = Float.valueOf(adEcpmInfo.getPreEcpm());
                            adInfo.ecpm=(int) ecpm;
                        }
                    } catch (Exception e) {

                    }

                }
                if (listener != null) {
                    // Each event passes the express view of the ad shown by this call.
                    listener.onShow(shownAd.getExpressView(), getAdInfo());
                }
            }

            @Override
            public void onAdClick() {
                if (listener != null) {
                    listener.onClick(shownAd.getExpressView(), getAdInfo());
                }

            }
        });

        // Only a chosen dislike reason is forwarded; opening, cancelling or refusing the dislike
        // dialog is ignored.
        currentAd.setDislikeCallback(activity, new GMDislikeCallback() {

            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value) {

                if (listener != null) {
                    listener.onDislike(shownAd.getExpressView(), getAdInfo());
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }
        });
        View view = currentAd.getExpressView();

        // Clears the container so that only this ad's view remains in it.
        container.removeAllViews();


        // Full width, height wrapping the content, placed at the bottom of the container with no
        // margins.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.leftMargin = 0;
        params.bottomMargin = 0;

        // Rendering starts before the view is added to the container.
        currentAd.render();
        container.addView(view, params);
    }

    AdRecord buildAdInfo() {
        if (adUnit == null) {
            return null;
        }
        AdRecord adInfo = new AdRecord();
        adInfo.platform = adUnit.getNetworkType();
        adInfo.adSlotId = this.slotId;
        adInfo.networkRitId = adUnit.getUnitId();
        adInfo.ecpm = adUnit.getPrice();
        adInfo.ad = this;

        return adInfo;
    }

    AdRecord getAdInfo() {
        return this.adInfo;
    }

    /**
     * Uses the queue head when nothing has been shown yet, so it is true after a load and before
     * show when the unit price is -1; once the queue is empty and currentAd is null it is false.
     */
    @Override
    public boolean isBidReady() {
        GMNativeAd ad = currentAd;
        if (ad == null) {
            if (nativeAds != null && nativeAds.size() > 0) {
                ad = nativeAds.get(0);
            }
        }
        return ad != null && (getAdUnit() != null) && getAdUnit().getPrice() == -1;
    }

    /**
     * Bidding units report getEcpm, other units their fixed price, and a missing unit 0.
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
     * Reads through the loader, not currentAd; the value is multiplied by 100 and truncated, so
     * 3.456 gives 345, and the result is 0 when not bidding, when there is no loader, or on an
     * exception.
     */
    public int getEcpm() {

        if (isBidReady()) {
            if (loader == null) {
                return 0;
            } else {
                try {
                    double ecpm = EcpmHelper.readEcpm(loader);
                    return (int) (ecpm * 100);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }

            }

        } else {
            return 0;
        }
    }

    @Override
    public void setEnabled(boolean enable) {

        this.enabled = enable;

    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }


    /**
     * Releases the current ad and the ads still queued.
     */
    @Override
    public void destroy() {
        // The shown ad is destroyed first, then each queued ad in order; currentAd ends null
        // because the loop stops when pollAd returns null.
        if (currentAd != null) {
            currentAd.destroy();
            currentAd = null;
        }
        while ((currentAd = pollAd()) != null) {
            currentAd.destroy();
        }
    }

    /**
     * True only when at least two ads remain in the queue, e.g. 2 left gives true and 1 left gives
     * false.
     */
    public boolean hasMoreAds() {
        return nativeAds != null && nativeAds.size() > 1;
    }


    /**
     * Removes and returns the first queued ad, or null when there is no list or it is empty.
     */
    GMNativeAd pollAd() {
        GMNativeAd ad = null;
        if (nativeAds != null && nativeAds.size() > 0) {
            ad = nativeAds.get(0);
            nativeAds.remove(0);

        }
        return ad;
    }


}
