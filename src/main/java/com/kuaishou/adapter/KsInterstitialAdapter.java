/*
 * Adapts Kuaishou interstitial and full-screen video ads to the InterstitialAd interface. The
 * format is chosen once, by the fullScreen flag passed to the constructor. load starts the SDK
 * through KsInitManager, requests a scene of the chosen kind, and keeps only the first returned ad
 * in the matching field; the other field stays null. show attaches an interaction listener that
 * turns the SDK's events into InterstitialListener calls, then plays the ad: full-screen video
 * with sound, the interstitial muted. The bidding methods follow the same flag and use the loaded
 * ad's ECPM only while the unit's price is -1.
 */
package com.kuaishou.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.ads.core.AdLoadCallback;
import com.ads.core.AdRecord;
import com.ads.core.AdUnit;
import com.ads.core.InterstitialAd;
import com.ads.core.InterstitialListener;
import com.ads.core.SdkInitCallback;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;

public class KsInterstitialAdapter implements InterstitialAd {
    /**
     * The loaded ad for the interstitial format; it stays null when fullScreen is set.
     */
    KsInterstitialAd interstitialAd;
    /**
     * The loaded ad for the full-screen video format; it stays null when fullScreen is false.
     */
    KsFullScreenVideoAd fullScreenAd;
    InterstitialListener listener;
    boolean enabled = true;
    AdUnit adSlot;
    private final String placementId;
    /**
     * Fixed when the adapter is built. Every load, show and bidding method branches on it, so
     * changing the format needs a new adapter.
     */
    boolean fullScreen;

    public KsInterstitialAdapter(String placementId, AdUnit slot, boolean isFullScreen){
        this.placementId = placementId;
        adSlot = slot;
        fullScreen = isFullScreen;
    }
    @Override
    public AdUnit getAdUnit() {
        return this.adSlot;
    }

    @Override
    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void load(final Activity activity, final AdLoadCallback callback) {
        // adSlot must not be null, because it is used before the empty checks below.
        String appId = adSlot.getAppId();
        final String unitId = adSlot.getUnitId();
        // With no app id or unit id the load ends with the callback's onError.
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
                    // A unit id that is not a decimal number throws here. The catch at the end
                    // only prints the stack trace, so the callback gets neither onLoaded nor
                    // onError.
                    Long unitIdValue = Long.parseLong(unitId);
                    if (fullScreen) {
                        // The full-screen scene carries only the unit id; no size or ad count is
                        // set.
                        final KsScene scene = new KsScene.Builder(unitIdValue).build();
                        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
                            @Override
                            public void onError(int code, String msg) {
                                if (callback != null) {
                                    callback.onError("" + code, msg);
                                }
                            }

                            // This hook is left empty, so only onFullScreenVideoAdLoad decides
                            // success or failure.
                            @Override
                            public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {

                            }

                            @Override
                            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                                // An empty or null result list is reported as error code 404.
                                if(list != null && list.size() > 0){
                                    // Only the first ad is kept and any others in the list are
                                    // dropped. A later successful load overwrites this field.
                                    fullScreenAd = list.get(0);
                                    if (callback != null) {
                                        callback.onLoaded();
                                        callback.onCached();
                                    }
                                } else if (callback != null) {
                                    callback.onError("404", "广告数据为空");
                                }
                            }
                        });
                    } else {
                        // The interstitial scene, like the full-screen one, is built from the unit
                        // id alone.
                        KsScene ksScene = new KsScene.Builder(unitIdValue).build();
                        KsAdSDK.getLoadManager().loadInterstitialAd(ksScene, new KsLoadManager.InterstitialAdListener() {
                            @Override
                            public void onError(int code, String msg) {
                                if (callback != null) {
                                    callback.onError("" + code, msg);
                                }
                            }

                            @Override
                            public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                                // Follows the same rule as the full-screen branch: only the first
                                // ad is kept, and a null or empty list is error 404.
                                if(list != null && list.size() > 0){
                                    interstitialAd = list.get(0);
                                    if (callback != null) {
                                        callback.onLoaded();
                                        callback.onCached();
                                    }
                                } else if (callback != null) {
                                    callback.onError("404", "广告数据为空");
                                }
                            }

                            // The request count reported here is ignored.
                            @Override
                            public void onRequestResult(int i) {

                            }
                        });
                    }
                } catch (Throwable throwable){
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
    public void show(Activity activity) {
        // If the ad for the chosen format has not loaded, show returns without playing anything or
        // calling the listener.
        if (fullScreen){
            if (fullScreenAd != null){
                // The listener field is read when each event fires, so a listener set after show
                // still gets later events.
                fullScreenAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        if (listener != null) {
                            listener.onClick(buildAdInfo());
                        }
                    }

                    @Override
                    public void onPageDismiss() {
                        if (listener != null) {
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
                        // For full-screen video, the start of playback counts as both the show and
                        // the video start event.
                        if (listener != null) {
                            listener.onShow(buildAdInfo());
                            listener.onVideoStart(buildAdInfo());
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        if (listener != null) {
                            listener.onSkipVideo(buildAdInfo());
                        }
                    }
                });
                // Full-screen video plays in portrait with sound on.
                KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder()
                        // 视频方向，竖版为false
                        .showLandscape(false)
                        // 是否播放视频声音
                        .videoSoundEnable(true)
                        .build();
                fullScreenAd.showFullScreenVideoAd(activity, playConfig);
            }
        }else {
            if (interstitialAd != null){
                interstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        if (listener != null) {
                            listener.onClick(buildAdInfo());
                        }
                    }

                    @Override
                    public void onAdShow() {
                        if (listener != null) {
                            listener.onShow(buildAdInfo());
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        if (listener != null) {
                            listener.onClose(buildAdInfo());
                        }
                    }

                    @Override
                    public void onPageDismiss() {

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
                        // In the interstitial format, show comes from onAdShow, and video start
                        // only reports onVideoStart.
                        if (listener != null) {
                            listener.onVideoStart(buildAdInfo());
                        }
                    }

                    // A skipped interstitial is reported through the same onSkipVideo call as a
                    // skipped full-screen video.
                    @Override
                    public void onSkippedAd() {
                        if (listener != null) {
                            listener.onSkipVideo(buildAdInfo());
                        }
                    }
                });
                // The interstitial plays in portrait with sound off, unlike the full-screen
                // branch.
                KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder()
                        // 视频方向，竖版为false
                        .showLandscape(false)
                        // 是否播放视频声音
                        .videoSoundEnable(false)
                        .build();
                interstitialAd.showInterstitialAd(activity, playConfig);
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

    /**
     * Checks only the ad of the configured format. It is ready when that ad has loaded and the
     * unit's price is exactly -1.
     */
    @Override
    public boolean isBidReady() {
        if (fullScreen){
            if(fullScreenAd == null ||  getAdUnit()==null || getAdUnit().getPrice() != -1){
                return false;
            }
            return true;
        }else {
            if(interstitialAd == null ||  getAdUnit()==null || getAdUnit().getPrice() != -1){
                return false;
            }
            return true;
        }
    }

    /**
     * Returns 0 whenever isBidReady is false, even if an ad has loaded.
     */
    public int getEcpm() {
        if (fullScreen){
            // isBidReady already implies the ad is non-null; the extra check keeps this safe if
            // readiness rules change.
            if(isBidReady() && fullScreenAd != null){
                return fullScreenAd.getECPM();
            }
        }else {
            if(isBidReady() && interstitialAd != null){
                return interstitialAd.getECPM();
            }
        }

        return 0;
    }

    /**
     * Example: with a unit price of -1 and a loaded ad whose ECPM is 420, this returns 420. With a
     * unit price of 150 it returns 150. With no unit it returns 0.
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
        // Only a won bid is reported, and only to the ad of the configured format. Losses and
        // unready adapters send nothing.
        if(isBidReady() && success){
            if (fullScreen){
                if(fullScreenAd != null){
                    fullScreenAd.setBidEcpm(outBiddingPrice, payPrice);
                }
            }else {
                if(interstitialAd != null){
                    interstitialAd.setBidEcpm(outBiddingPrice, payPrice);
                }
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
