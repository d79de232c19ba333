// Stand-in for TopOn's mediation SDK (com.anythink.*): interstitial placement, shown as a placeholder over the activity.
package com.anythink.interstitial.api;

import adstub.StubAdView;
import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATStubAd;

public class ATInterstitial extends ATStubAd {

    ATInterstitialListener listener;
    String scenario;

    public ATInterstitial(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        load(() -> listener.onInterstitialAdLoaded(), error -> listener.onInterstitialAdLoadFail(error));
    }

    public void show(Activity activity) {
        show(activity, null);
    }

    public void show(Activity activity, String scenario) {
        this.scenario = scenario;
        ATAdInfo info = takeReadyAd();
        if (info == null) {
            return;
        }
        // Playback never fails in this stub, so onInterstitialAdVideoError is never called, unlike
        // TopOn when a video cannot play.
        StubAdView.showOn(activity, StubAdView.create(activity, () -> listener.onInterstitialAdClicked(info), () -> {
            listener.onInterstitialAdVideoEnd(info);
            listener.onInterstitialAdClose(info);
        }));
        listener.onInterstitialAdShow(info);
        listener.onInterstitialAdVideoStart(info);
    }
}
