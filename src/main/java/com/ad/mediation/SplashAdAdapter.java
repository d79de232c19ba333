/*
 * load checks the unit's ids and waits for the shared SDK start. It creates the SDK splash object
 * on the first load, and on every load fetches an ad without displaying it; show later puts a
 * valid ad into the caller's container. Load results go to the most recent AdLoadCallback, and
 * exposure, click and dismiss events go to the stored SplashAdListener, each tagged with the
 * adapter's single AdRecord. For bidding units, the SDK eCPM is used as the price, and
 * sendBidResult passes win or loss notices to the SDK.
 */
package com.ad.mediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ads.core.AdLoadCallback;
import com.ads.core.AdRecord;
import com.ads.core.AdUnit;
import com.ads.core.SplashAd;
import com.ads.core.SplashAdListener;
import com.ads.core.SdkInitCallback;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapts a GDT splash ad to the SplashAd interface, so splash events go through SplashAdListener.
 */
public class SplashAdAdapter implements SplashAd {

    /**
     * 广告口信息
     */
    AdUnit adSlot;
    /**
     * 广告事件监听器
     */
    SplashAdListener splashListener;
    /**
     * Overwritten on each load; the splash listener reads it when the SDK responds.
     */
    AdLoadCallback loadCallback;

    SplashAD splashAd;

    String posId;

    boolean soundEnabled = true;

    AdRecord adReport;



    @Override
    public AdUnit getAdUnit() {
        return this.adSlot;
    }

    /**
     * buildAdReport runs last because it copies posId and the unit.
     */
    public SplashAdAdapter(String posId, AdUnit adUnit) {
        this.posId = posId;
        this.adSlot = adUnit;
        this.adReport = this.buildAdReport();
    }

    @Override
    public void setListener(SplashAdListener listener) {
        this.splashListener = listener;
    }

    /**
     * An empty app id or slot id and a failed SDK start are reported through the callback's
     * onError.
     */
    @Override
    public void load(Activity activity, AdLoadCallback callback) {
        this.loadCallback = callback;
        // The unit must be set here, because it is dereferenced without a null check.
        String appId = this.adSlot.getAppId();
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
                // The SDK object and its listener are created on the first load only and then
                // reused; the listener reports to the latest call's callback.
                if (splashAd == null) {
                    splashAd = new SplashAD(activity, slotId, new SplashADListener() {

                        public void onADPresent() {

                        }

                        @Override
                        public void onADLoaded(long expireTime) {
                            if (adReport != null) {
                                // With a unit price of -1 this replaces the initial -1 with the
                                // SDK eCPM; a fixed price is written back unchanged.
                                adReport.ecpm = getPrice();
                            }
                            if (loadCallback != null) {
                                loadCallback.onLoaded();
                                loadCallback.onCached();
                            }
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            // The SDK's numeric error code is turned into a string to fit the
                            // callback's signature.
                            if (loadCallback != null) {
                                loadCallback.onError("" + adError.getErrorCode(), adError.getErrorMsg());
                            }
                        }

                        // A dismissal is reported to the listener as onClose.
                        @Override
                        public void onADDismissed() {
                            if (splashListener != null) {
                                splashListener.onClose(getAdReport());
                            }
                        }

                        public void onADExposure() {
                            if (splashListener != null) {
                                splashListener.onShow(getAdReport());
                            }
                        }

                        public void onADTick(long l) {
                        }

                        public void onADClicked() {
                            if (splashListener != null) {
                                splashListener.onClick(getAdReport());
                            }
                        }


                    }, 0);
                }
                // Only fetches; nothing appears until show() is called with a container. This runs
                // on every load and reuses the same splash object.
                splashAd.fetchAdOnly();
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
    public void show(Activity activity, ViewGroup contentContainer) {
        // A show before any load has created the splash object does nothing.
        if (this.splashAd == null) {
            return;
        }
        // An ad the SDK reports as invalid is skipped without any event to the listener.
        if (this.splashAd.isValid()) {
            this.splashAd.showAd(contentContainer);

        }
    }

    /**
     * Ready as soon as the splash object exists, before the fetch completes.
     */
    @Override
    public boolean isBidReady() {
        // a slot price of -1 means the price comes from the loaded ad's eCPM
        return this.splashAd != null && this.getAdUnit() != null && this.getAdUnit().getPrice() == -1;
    }

    public int getEcpm() {
        if (this.isBidReady() && this.splashAd != null) {
            return this.splashAd.getECPM();
        }
        return 0;
    }

    @Override
    public int getPrice() {
        // Example: a unit price of 150 is returned as is; a price of -1 returns the splash
        // object's eCPM, or -1 itself before the first load.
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
        // Only bidding units with a splash object send results. On a win, cpm is the expected cost
        // and otherBiddingCpm the best losing bid; on a loss, cpm is the winning price.
        if (this.isBidReady() && this.splashAd != null) {
            if (isWin) {
                Map<String, Object> adData = new HashMap<String, Object>();
                adData.put("expectCostPrice", cpm);
                adData.put("highestLossPrice", otherBiddingCpm);
                this.splashAd.sendWinNotification(adData);
            } else {
                Map<String, Object> adData = new HashMap<String, Object>();
                adData.put("winPrice", cpm);
                adData.put("lossReason", 1);
                adData.put("adnId", 2);
                this.splashAd.sendLossNotification(adData);
            }
        }
    }

    AdRecord buildAdReport() {
        if (this.adSlot != null) {
            AdRecord adReport = new AdRecord();
            adReport.platform = this.adSlot.getNetworkType();
            adReport.adSlotId = this.posId;
            adReport.networkRitId = this.adSlot.getUnitId();
            // Reads the unit price directly; since splashAd is still null in the constructor, this
            // equals what getPrice would return.
            adReport.ecpm = this.adSlot.getPrice();
            adReport.ad = this;
            return adReport;
        }
        return null;
    }

    AdRecord getAdReport() {
        return this.adReport;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only stored for isEnabled; load and show do not read it.
        this.soundEnabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return this.soundEnabled;
    }
}
