// Stand-in for GroMore's mediation SDK (com.bytedance.msdk.*): interstitial / full-screen ad, shown as a placeholder over the activity.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import adstub.StubAdView;
import android.app.Activity;

import com.bytedance.msdk.api.v2.GMStubAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.bytedance.msdk.base.GMNetworkAds;

/**
 * loadAd ignores the slot, which the SDK builds its request from; showAd clears ready, so isReady
 * stays false until another load.
 */
public class GMInterstitialFullAd extends GMStubAd {

    final GMNetworkAds networkAds = new GMNetworkAds();
    GMInterstitialFullAdListener listener;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotInterstitialFull slot, GMInterstitialFullAdLoadCallback callback) {
        load(networkAds, () -> {
            callback.onInterstitialFullAdLoad();
            callback.onInterstitialFullCached();
        }, callback::onInterstitialFullLoadFail);
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        ready = false;
        StubAdView.showOn(activity, StubAdView.create(activity, listener::onInterstitialFullClick, () -> {
            listener.onVideoComplete();
            listener.onInterstitialFullClosed();
        }));
        listener.onAdOpened();
        listener.onInterstitialFullShow();
    }
}
