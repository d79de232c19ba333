/*
 * Wraps one SDK interstitial slot behind the InterstitialAd interface. load checks the unit's app
 * and slot ids, waits for the shared SDK start, then builds the SDK ad object once. Its listeners
 * forward load results to the stored AdLoadCallback, and show, click, close and video events to
 * the stored InterstitialListener, each tagged with the adapter's single AdRecord. The fullScreen
 * flag fixed at construction picks the SDK load call, the show call and the video sound setting.
 * isBidReady, getPrice and sendBidResult use the SDK eCPM and auction outcome only when the unit's
 * price marks it as bidding.
 */
package com.ad.mediation;

import android.app.Activity;
import android.text.TextUtils;

import com.ads.core.AdLoadCallback;
import com.ads.core.AdRecord;
import com.ads.core.AdUnit;
import com.ads.core.InterstitialAd;
import com.ads.core.InterstitialListener;
import com.ads.core.SdkInitCallback;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdAdapter implements InterstitialAd {



    /**
     * Supplies the app id, slot id, network type and configured price. load dereferences it
     * without a null check, so it must be set before loading, while buildAdReport tolerates null.
     */
    AdUnit adSlot;
    /**
     * Read when each event arrives, so setListener takes effect whether it is called before or
     * after load.
     */
    InterstitialListener adEventListener;
    /**
     * Replaced on every load; the SDK listeners read this field when results arrive, so a result
     * goes to the most recent load's callback.
     */
    AdLoadCallback loadCallback;

    UnifiedInterstitialAD interstitialAd;

    String posId;
    boolean loaded = false;
    boolean fullScreen = false;
    /**
     * One record per adapter, built in the constructor and passed with every event; its ecpm is
     * refreshed when an ad arrives.
     */
    AdRecord adReport;

    boolean soundEnabled = true;


    /**
     * posId and adSlot are assigned before buildAdReport because the report copies them;
     * interstitialAd is still null here, so the initial ecpm is just the unit's configured price.
     */
    public InterstitialAdAdapter(String posId, AdUnit adUnit,boolean fullScreen) {
        this.posId = posId;
        this.adSlot = adUnit;
        this.fullScreen = fullScreen;
        this.adReport = this.buildAdReport();
    }

    @Override
    public AdUnit getAdUnit() {
        return this.adSlot;
    }

    @Override
    public void setListener(InterstitialListener listener) {
        this.adEventListener = listener;
    }

    @Override
    public void load(Activity activity, AdLoadCallback callback) {
        this.loadCallback = callback;
        String appId = this.adSlot.getAppId();
        final String slotId = this.adSlot.getUnitId();
        // Either id missing stops the load before the SDK is touched; the callback gets code -1,
        // and with a null callback nothing is reported.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(slotId)) {
            if (callback != null) {
                callback.onError("-1", "empty app id or slot id");
            }
            return;
        }
        // initSdk hands only the activity's application context to the SDK start, while the ad
        // object below is built with the activity itself.
        GdtSdkInitializer.getInstance().initSdk(activity, appId, new SdkInitCallback() {
            @Override
            public void onInitSuccess() {
                // The SDK ad object is created only on the first load; later loads reuse it and
                // its listeners, which report to the latest call's callback.
                if (interstitialAd == null) {
                    interstitialAd = new UnifiedInterstitialAD(activity, slotId, new UnifiedInterstitialADListener() {

                        public void onADReceive() {
                            if (adReport != null) {
                                // With a unit price of -1 this now becomes the SDK's eCPM; a fixed
                                // unit price is written back unchanged.
                                adReport.ecpm = getPrice();
                            }
                            if (adReport != null) {
                                adReport.ecpm = getPrice();
                            }
                            if (loadCallback != null) {
                                // Load success is reported as onLoaded followed at once by
                                // onCached; the SDK's own onVideoCached is not forwarded.
                                loadCallback.onLoaded();
                                loadCallback.onCached();
                            }
                        }

                        public void onNoAD(AdError adError) {
                            if (loadCallback != null) {
                                // The SDK's numeric error code is turned into a string to fit the
                                // callback's signature.
                                loadCallback.onError("" + adError.getErrorCode(), adError.getErrorMsg());
                            }
                        }

                        public void onADOpened() {
                        }

                        public void onADExposure() {
                            if (adEventListener != null) {
                                adEventListener.onShow(getAdReport());
                            }
                        }

                        @Override
                        public void onVideoCached() {

                        }

                        public void onADClicked() {
                            if (adEventListener != null) {
                                adEventListener.onClick(getAdReport());
                            }
                        }

                        public void onADLeftApplication() {
                        }

                        public void onADClosed() {
                            if (adEventListener != null) {
                                adEventListener.onClose(getAdReport());
                            }
                        }

                        public void onRenderSuccess() {
                        }

                        public void onRenderFail() {
                        }


                    });
                    // Sound follows the display mode: for a full-screen ad enabled is false, so
                    // video plays with sound; for a regular interstitial it is true, and both
                    // autoplay and the detail page start muted.
                    boolean enabled = !fullScreen;
                    VideoOption videoOption = new VideoOption.Builder().setAutoPlayMuted(enabled).setDetailPageMuted(enabled).setAutoPlayPolicy(
                            1).build();
                    // Options and the media listener are attached only here, right after creation,
                    // because this block runs only on the first load.
                    interstitialAd.setVideoOption(videoOption);
                    interstitialAd.setMediaListener(new UnifiedInterstitialMediaListener() {
                        @Override
                        public void onVideoReady(long l) {

                        }

                        // A video start is forwarded to the listener as onVideoStart.
                        @Override
                        public void onVideoStart() {
                            if (adEventListener != null) {
                                adEventListener.onVideoStart(getAdReport());
                            }
                        }

                        @Override
                        public void onVideoPause() {

                        }

                        @Override
                        public void onVideoComplete() {
                            if (adEventListener != null) {
                                adEventListener.onVideoComplete(getAdReport());
                            }
                        }

                        @Override
                        public void onVideoError(AdError adError) {
                            if (adEventListener != null) {
                                adEventListener.onVideoError(getAdReport());
                            }
                        }

                        @Override
                        public void onVideoPageOpen() {

                        }

                        @Override
                        public void onVideoPageClose() {

                        }

                        @Override
                        public void onVideoInit() {

                        }

                        @Override
                        public void onVideoLoading() {

                        }
                    });
                }
                // This load call has to pair with the show call in show(): full-screen loads go
                // with showFullScreenAD and regular loads with show.
                if (fullScreen) {
                    interstitialAd.loadFullScreenAD();
                } else {
                    interstitialAd.loadAD();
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
    public void show(Activity activity) {
        // A show before any successful SDK start, when no ad object exists yet, does nothing.
        if (this.interstitialAd == null) {
            return;
        }
        // An ad the SDK reports as invalid is skipped without any event to the listener.
        if (this.interstitialAd.isValid()) {
            if (fullScreen) {
                this.interstitialAd.showFullScreenAD(activity);
            } else {
                this.interstitialAd.show(activity);
            }
        }
    }

    /**
     * Returns null when no unit is set; the ecpm refresh checks for that, but listeners are then
     * handed a null record.
     */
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

    /**
     * True as soon as the SDK ad object exists, even before an ad has been received, so getPrice
     * then returns whatever eCPM the SDK reports at that moment.
     */
    @Override
    public boolean isBidReady() {
        // a slot price of -1 means the price comes from the loaded ad's eCPM
        return this.interstitialAd != null && this.getAdUnit() != null && this.getAdUnit().getPrice() == -1;
    }

    /**
     * Returns 0 when the unit is not bidding or no ad object exists.
     */
    public int getEcpm() {
        if (this.isBidReady() && this.interstitialAd != null) {
            return this.interstitialAd.getECPM();
        }
        return 0;
    }

    @Override
    public int getPrice() {
        // Example: a unit price of 300 makes isBidReady false and returns 300; a price of -1 with
        // an ad object returns the SDK eCPM; a price of -1 before the first load returns -1 from
        // the unit.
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
        // Only bidding units with an ad object send a result; fixed-price units ignore the call.
        if (this.isBidReady() && this.interstitialAd != null) {
            if (isWin) {
                Map<String, Object> adData = new HashMap<String, Object>();
                // On a win, cpm is the price this ad is expected to cost and otherBiddingCpm is
                // the best losing bid.
                adData.put("expectCostPrice", cpm);
                adData.put("highestLossPrice", otherBiddingCpm);
                this.interstitialAd.sendWinNotification(adData);
            } else {
                Map<String, Object> adData = new HashMap<String, Object>();
                // On a loss, cpm is the winning price; the other two entries are fixed codes
                // passed as they stand.
                adData.put("winPrice", cpm);
                adData.put("lossReason", 1);
                adData.put("adnId", 2);
                this.interstitialAd.sendLossNotification(adData);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only stored and returned by isEnabled; the video sound options are chosen from
        // fullScreen, not from this flag.
        this.soundEnabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return this.soundEnabled;
    }
}
