// Stand-in for GroMore's mediation SDK (com.bytedance.msdk.*): splash ad, shown as a placeholder in the caller's container.
package com.bytedance.msdk.api.v2.ad.splash;

import adstub.StubAdView;
import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.GMStubAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.bytedance.msdk.base.GMNetworkAds;

public class GMSplashAd extends GMStubAd {

    final GMNetworkAds networkAds = new GMNetworkAds();
    GMSplashAdListener listener;

    public GMSplashAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    /** networkRequestInfo names a fallback network; the stand-in has none to fall back to. */
    public void loadAd(GMAdSlotSplash slot, Object networkRequestInfo, GMSplashAdLoadCallback callback) {
        load(networkAds, callback::onSplashAdLoadSuccess, callback::onSplashAdLoadFail);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void showAd(ViewGroup container) {
        container.addView(StubAdView.create(context, listener::onAdClicked, listener::onAdSkip));
        listener.onAdShow();
    }
}
