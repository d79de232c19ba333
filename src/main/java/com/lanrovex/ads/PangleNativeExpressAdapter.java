/*
 * Wraps template ("express") native ads from the bytedance ad SDK in the core NativeAd interface.
 * load() waits for PangleInitializer, then requests up to two ads sized from setImageSize and
 * keeps the returned list in adList. Each show() takes the head of that list as currentAd, wires
 * click, show, render and dislike events, renders the ad and adds its view at the bottom of the
 * caller's FrameLayout. hasMoreAds, pollAd and destroy all work on adList, so ads are used in the
 * order the SDK returned them and whatever is left is freed by destroy(). setImageSize must be
 * called before load for the size to apply; otherwise width and height stay 0.
 */
package com.lanrovex.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ads.core.AdLoadCallback;
import com.ads.core.AdRecord;
import com.ads.core.AdUnit;
import com.ads.core.NativeAd;
import com.ads.core.NativeAdListener;
import com.ads.core.SdkInitCallback;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class PangleNativeExpressAdapter implements NativeAd {
    String placementId;
    AdUnit config;
    AdRecord adInfo;
    NativeAdListener listener;
    boolean enabled;
    /**
     * Pixel sizes from setImageSize, converted to dp when the request is built.
     */
    int width, height;
    /**
     * The head of the list is the next ad to show, and pollAd removes it. A successful load
     * replaces the whole list.
     */
    List<TTNativeExpressAd> adList;
    /**
     * The ad most recently taken by show(), which destroy() frees first.
     */
    TTNativeExpressAd currentAd;

    public PangleNativeExpressAdapter(String placementId, AdUnit config) {
        this.enabled = true;
        this.placementId = placementId;
        this.config = config;
        this.adInfo = this.createAdInfo();
    }

    @Override
    public AdUnit getAdUnit() {
        return this.config;
    }

    @Override
    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void setImageSize(int width, int height) {
        this.height = height;
        this.width = width;
    }

    @Override
    public void load(Activity activity, AdLoadCallback callback) {
        // config must be non-null, because it is dereferenced before any check.
        String appId = this.config.getAppId();
        String codeId = this.config.getUnitId();
        // If either id is empty or null, the callback gets error "-1" and the SDK is not touched.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(codeId)) {
            PangleInitializer.getInstance().init(activity, appId, new SdkInitCallback() {
                public void onInitSuccess() {
                    try {
                        // Any exception thrown while building the request or starting the load is
                        // caught below and dropped, so the callback then hears nothing.
                        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
                        // Up to two ads are asked for in one request. The accepted size is
                        // converted from px to dp; for example, at density 3 a width of 1080 px
                        // becomes 360 dp.
                        AdSlot adSlot = (new AdSlot.Builder()).setCodeId(codeId)
                                .setAdCount(2)
                                .setExpressViewAcceptedSize(SizeUtils.px2dp(PangleNativeExpressAdapter.this.width), SizeUtils.px2dp(PangleNativeExpressAdapter.this.height))
                                .setAdLoadType(TTAdLoadType.PRELOAD)
                                .setSupportDeepLink(true)
                                .build();
                        LogUtils.d("Pomelo.PangleNativeAdapter", "startLoad " + codeId);
                        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                            public void onError(int code, String message) {
                                if (callback != null) {
                                    callback.onError("" + code, message);
                                }

                            }

                            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                                // A null or empty list is reported as error "404" with a fixed
                                // message, and the previous adList is kept.
                                if (list != null && !list.isEmpty()) {
                                    adList = list;

                                    if (callback != null) {
                                        // onLoaded and onCached fire together here, because the
                                        // listener shown has no separate cache callback.
                                        callback.onLoaded();
                                        callback.onCached();
                                    }
                                } else if (callback != null) {
                                    callback.onError("404", "广告数据为空");
                                }

                            }
                        });
                    } catch (Exception ignore) {
                    }

                }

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
    public void show(Activity activity, final FrameLayout container) {
        // An ad is taken off the list before the container check. A call with a null container
        // still uses up one ad, which stays in currentAd until destroy() frees it.
        currentAd = pollAd();
        if(currentAd != null && container != null){
            currentAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int i) {
                    if(listener != null){
                        listener.onClick(view, getAdInfo());
                    }
                }

                @Override
                public void onAdShow(View view, int i) {
                    //获取广告唯一标识
                    if (adInfo != null && currentAd != null && currentAd.getMediaExtraInfo() != null) {
                        Object obj = currentAd.getMediaExtraInfo().get("request_id");
                        if (obj != null) {
                            adInfo.requestId = obj.toString();
                        }
                    }
                    if(listener != null){
                        listener.onShow(view, getAdInfo());
                    }
                }

                @Override
                public void onRenderFail(View view, String s, int i) {
                    if(listener != null){
                        listener.onRenderFail(view, getAdInfo());
                    }
                }

                @Override
                public void onRenderSuccess(View view, float v, float v1) {
                    if(listener != null){
                        listener.onRenderSuccess(view, getAdInfo());
                    }
                }
            });

            // Choosing a dislike reason empties the container and removes the ad view; cancel and
            // show do nothing.
            currentAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int i, String s, boolean b) {
                    container.removeAllViews();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onShow() {

                }
            });

            final View adView = currentAd.getExpressAdView();
            // The container is cleared first, so the new ad view is its only child.
            container.removeAllViews();
            // Full width, height wrapping the content, anchored to the bottom with no margins.
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            fl.gravity = Gravity.BOTTOM;
            fl.leftMargin = 0;
            fl.bottomMargin = 0;
            // The outcome of render() reaches the listener through onRenderSuccess or onRenderFail
            // set above.
            currentAd.render();
            container.addView(adView, fl);
        }
    }

    @Override
    public boolean isBidReady() {
        return false;
    }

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
     * Frees the ad currently shown and the ads still waiting in adList.
     */
    @Override
    public void destroy(){
        // The shown ad is freed first, then every ad still queued. currentAd ends as null, because
        // the loop only stops when pollAd returns null.
        if(currentAd != null){
            currentAd.destroy();
            currentAd = null;
        }
        while((currentAd = pollAd()) != null){
            currentAd.destroy();
        }
    }

    @Override
    public boolean hasMoreAds() {
        // True only when at least two ads remain. For example, just after a load of two ads it is
        // true; after one show() the list holds one ad and it returns false.
        return this.adList != null && this.adList.size() > 1;
    }

    TTNativeExpressAd pollAd(){
        TTNativeExpressAd ad = null;
        // Returns null when the list is null or empty. Otherwise it removes index 0 from the
        // SDK-supplied list itself.
        if(this.adList != null && this.adList.size() > 0){
            ad = this.adList.get(0);
            this.adList.remove(0);
        }
        return ad;
    }
}
