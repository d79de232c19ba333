// Stand-in for Kuaishou's ad SDK (com.kwad.sdk.*): interstitial ad, shown as a placeholder over the activity.
package com.kwad.sdk.api;

import adstub.StubAdView;
import android.app.Activity;

public class KsInterstitialAd extends KsStubAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }

    AdInteractionListener listener;
    KsVideoPlayConfig playConfig;

    KsInterstitialAd(KsScene scene) {
        super(scene);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        playConfig = config;
        // Only a placeholder is shown, with no real ad content, unlike Kuaishou's SDK; no video
        // actually plays.
        StubAdView.showOn(activity, StubAdView.create(activity, listener::onAdClicked, () -> {
            listener.onVideoPlayEnd();
            listener.onAdClosed();
            listener.onPageDismiss();
        }));
        listener.onAdShow();
        listener.onVideoPlayStart();
    }
}
