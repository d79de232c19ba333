/*
 * Wraps a Kuaishou feed ad behind the NativeAd interface. load starts the SDK through
 * KsInitManager, asks for two feed ads at the size given to setImageSize, and keeps the returned
 * list as a queue. Each show call takes the head of that queue into feedAd, puts its view at the
 * bottom of the given FrameLayout, and passes click, show and dislike events to the
 * NativeAdListener. The bidding methods read the shown ad, or the head of the queue before any
 * show, and use that ad's own ECPM only while the unit's price is -1. setImageSize has to come
 * before load, because the sizes are read when the scene is built.
 */
package com.kuaishou.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ads.core.AdLoadCallback;
import com.ads.core.AdRecord;
import com.ads.core.AdUnit;
import com.ads.core.NativeAd;
import com.ads.core.NativeAdListener;
import com.ads.core.SdkInitCallback;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.List;

public class KsFeedAdapter implements NativeAd {
    /**
     * The ad now on screen. show sets it and destroy clears it, and it is the only ad that is sent
     * a bid result.
     */
    KsFeedAd feedAd;
    /**
     * Ads from the last successful load, taken from the front by takeFeedAd.
     */
    List<KsFeedAd> feedAds;
    NativeAdListener listener;
    boolean enabled = true;
    AdUnit adSlot;
    String placementId;
    /**
     * The view size the scene asks for; width and height stay 0 until setImageSize is called.
     */
    int width;
    int height;


    public KsFeedAdapter(String placementId, AdUnit slot){
        this.placementId = placementId;
        adSlot = slot;
    }
    @Override
    public void setImageSize(int width, int height) {
        this.height = height;
        this.width = width;
    }

    @Override
    public void load(final Activity activity, final AdLoadCallback callback) {
        // adSlot must not be null, because it is used before any check. A missing app id or unit
        // id ends the load with code -1 before the SDK is touched.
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
                    final KsScene scene = new KsScene.Builder(unitIdValue)
                            .width(width) // feed广告期望view宽度
                            .height(height) // feed广告期望view高度
                            .adNum(2) // 请求广告数量
                            .build();
                    KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
                        @Override
                        public void onError(int code, String msg) {
                            if (callback != null) {
                                callback.onError("" + code, msg);
                            }
                        }

                        @Override
                        public void onFeedAdLoad(List<KsFeedAd> list) {
                            // A null or empty list is reported as error 404, not as a load.
                            if(list == null || list.isEmpty()){
                                if (callback != null) {
                                    callback.onError("404", "广告数据为空");
                                }
                                return;
                            }
                            // Each successful load replaces the whole queue, including any ads
                            // that were never shown.
                            feedAds = list;
                            if (callback != null) {
                                callback.onLoaded();
                                callback.onCached();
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
    public void show(Activity activity, final FrameLayout frameLayout) {
        // Each show uses up one queued ad. With two ads requested, the second show displays the
        // second ad, and a third show finds the queue empty and returns without touching the
        // layout.
        feedAd = takeFeedAd();
        if (feedAd == null || frameLayout == null){
            return;
        }
        KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                .dataFlowAutoStart(true)
                .videoAutoPlayType(1)
                .build();
        feedAd.setVideoPlayConfig(videoPlayConfig);
        // The view is held in a final variable, so every event below reports this same view to the
        // listener.
        final View view = feedAd.getFeedView(activity);

        feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onClick(view, buildAdInfo());
                }
            }

            @Override
            public void onAdShow() {
                if (listener != null) {
                    listener.onShow(view, buildAdInfo());
                }
            }

            @Override
            public void onDislikeClicked() {
                if (listener != null) {
                    listener.onDislike(view, buildAdInfo());
                }
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }
        });

        // Old children are removed, so the layout holds only this ad's view, at full width,
        // wrapped height and pinned to the bottom.
        frameLayout.removeAllViews();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.leftMargin = 0;
        layoutParams.bottomMargin = 0;
        frameLayout.addView(view, layoutParams);


    }

    @Override
    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }
    @Override
    public AdUnit getAdUnit() {
        return this.adSlot;
    }
    /**
     * A new record is built for each event, so ecpm is whatever getPrice returns when the event
     * fires. It returns null when no unit is set, and listeners then receive null.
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
        KsFeedAd ad = feedAd;
        // Before the first show, feedAd is null, so readiness is judged on the ad at the head of
        // the queue.
        if(ad == null && feedAds != null && feedAds.size() > 0){
            ad = feedAds.get(0);
        }
        // The adapter is ready only when an ad exists and the unit's price is exactly -1. Any
        // other price, including 0, means the unit's own price is used instead.
        if(ad == null ||  getAdUnit()==null || getAdUnit().getPrice() != -1){
            return false;
        }
        return true;
    }

    public int getEcpm() {
        KsFeedAd ad = feedAd;
        if(ad == null && feedAds != null && feedAds.size() > 0){
            ad = feedAds.get(0);
        }
        if(isBidReady() && ad != null){
            return ad.getECPM();
        }
        return 0;
    }

    /**
     * Example: with a unit price of -1 and a loaded ad whose ECPM is 350, this returns 350. With a
     * unit price of 200 it returns 200, whether or not an ad is loaded. With no unit it returns 0.
     */
    @Override
    public int getPrice() {
        if(isBidReady()){
            return getEcpm();
        }else if(getAdUnit() != null) {
            return getAdUnit().getPrice();
        }
        return 0;
    }

    @Override
    public void sendBidResult(boolean success, int outBiddingPrice, int payPrice) {
        // Only the ad taken by show is told the result, and only a won bid is reported. Before the
        // first show, feedAd is null and nothing is sent.
        if(isBidReady() && success){
            if(feedAd != null){
                feedAd.setBidEcpm(outBiddingPrice, payPrice);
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

    @Override
    public void destroy() {
        // Only the reference to the shown ad is dropped; ads still in the queue stay there.
        if(feedAd != null){
            feedAd = null;
        }
    }
    @Override
    public boolean hasMoreAds() {
        // True while at least two ads are queued. After loading two ads and showing one, this
        // returns false even though one ad is left.
        return (feedAds!=null && feedAds.size()>1);
    }

    KsFeedAd takeFeedAd(){
        KsFeedAd ad = null;
        // Removing the head means each ad from a load is shown at most once.
        if(feedAds !=null && feedAds.size() > 0){
            ad = feedAds.get(0);
            feedAds.remove(0);
        }
        return ad;
    }
}
