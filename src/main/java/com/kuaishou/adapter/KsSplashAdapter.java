/*
 * Adapts a Kuaishou splash screen ad to SplashAd. load starts the SDK through KsInitManager,
 * requests one splash ad with shake status turned off, and stores the single ad the SDK delivers.
 * show builds that ad's view with an interaction listener that passes on click, show and close
 * events, then fills the given container with the view. The bidding methods use the ad's ECPM only
 * while the unit's price is -1, and otherwise use the unit's price.
 */
package com.kuaishou.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ads.core.AdLoadCallback;
import com.ads.core.AdRecord;
import com.ads.core.AdUnit;
import com.ads.core.SplashAd;
import com.ads.core.SplashAdListener;
import com.ads.core.SdkInitCallback;
import com.blankj.utilcode.util.LogUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.SplashAdExtraData;

public class KsSplashAdapter implements SplashAd {
    /**
     * The single ad from the last successful load. Unlike the list-based formats, it is stored
     * without a null or empty check.
     */
    KsSplashScreenAd splashScreenAd;
    SplashAdListener listener;
    boolean enabled = true;
    AdUnit adSlot;
    String placementId;

    @Override
    public AdUnit getAdUnit() {
        return this.adSlot;
    }

    public KsSplashAdapter(String placementId, AdUnit slot){
        this.placementId = placementId;
        adSlot = slot;
    }
    @Override
    public void setListener(SplashAdListener listener) {
        this.listener = listener;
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
                    LogUtils.d("Pomelo.KsSplashAdapter","startLoad " + unitId);
                    // The extra data attached to the scene turns off shake status for this
                    // request.
                    SplashAdExtraData splashAdExtraData = new SplashAdExtraData();
                    splashAdExtraData.setDisableShakeStatus(true);
                    final KsScene scene = new KsScene.Builder(unitIdValue)
                            .setSplashExtraData(splashAdExtraData)
                            .build();
                    KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {

                        @Override
                        public void onError(int code, String msg) {
                            if (callback != null) {
                                callback.onError("" + code, msg);
                            }
                        }

                        // The count reported here is ignored; success is signalled only from
                        // onSplashScreenAdLoad.
                        @Override
                        public void onRequestResult(int adNumber) {
                        }

                        @Override
                        public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
                            splashScreenAd = ad;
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
    public void show(Activity activity, ViewGroup container) {
        // With no loaded ad, a null container or a finishing activity, show returns without
        // touching the container or calling the listener.
        if (splashScreenAd == null) {
            return ;
        }

        if (container == null || activity.isFinishing()) {
            return;
        }

        container.removeAllViews();
        final View splashView = splashScreenAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onClick(buildAdInfo());
                }
            }

            // Show errors are not passed on, so in that case the listener hears nothing.
            @Override
            public void onAdShowError(int code, String msg) {

            }

            @Override
            public void onAdShowStart() {
                if (listener != null) {
                    listener.onShow(buildAdInfo());
                }
            }

            @Override
            public void onAdShowEnd() {
                if (listener != null) {
                    listener.onClose(buildAdInfo());
                }
            }

            // A skip is reported as onClose, the same call as the normal end above, so the caller
            // handles both exits the same way.
            @Override
            public void onSkippedAd() {
                if (listener != null) {
                    listener.onClose(buildAdInfo());
                }
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogCancel() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }
        });

        // The activity is checked again after getView, and the container is cleared once more. The
        // view is added only to a live activity, and it ends up as the container's only child.
        if (activity.isFinishing()) {
            return ;
        }
        container.removeAllViews();
        splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(splashView);

    }
    /**
     * The adapter is ready only when an ad has loaded and the unit's price is exactly -1. Any
     * other price means the unit's own price is used.
     */
    @Override
    public boolean isBidReady() {
        if(splashScreenAd == null ||  getAdUnit()==null || getAdUnit().getPrice() != -1){
            return false;
        }
        return true;
    }

    public int getEcpm() {
        if(isBidReady() && splashScreenAd != null){
            return splashScreenAd.getECPM();
        }
        return 0;
    }

    /**
     * Example: with a unit price of -1 and a loaded ad whose ECPM is 600, this returns 600. With a
     * unit price of 120 it returns 120. With no unit it returns 0.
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
        // Only a won bid is reported, and only while isBidReady holds. Losses send nothing to the
        // ad.
        if(isBidReady() && success){
            if(splashScreenAd != null){
                splashScreenAd.setBidEcpm(outBiddingPrice, payPrice);
            }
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
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
