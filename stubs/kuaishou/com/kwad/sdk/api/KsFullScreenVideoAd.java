// Stand-in for Kuaishou's ad SDK (com.kwad.sdk.*): full-screen video ad, shown as a placeholder over the activity.
package com.kwad.sdk.api;

import adstub.StubAdView;
import android.app.Activity;

public class KsFullScreenVideoAd extends KsStubAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    FullScreenVideoAdInteractionListener listener;
    KsVideoPlayConfig playConfig;

    KsFullScreenVideoAd(KsScene scene) {
        super(scene);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        playConfig = config;
        // No video plays, unlike Kuaishou's SDK; the placeholder's second action sends play end,
        // then dismiss.
        StubAdView.showOn(activity, StubAdView.create(activity, listener::onAdClicked, () -> {
            listener.onVideoPlayEnd();
            listener.onPageDismiss();
        }));
        listener.onVideoPlayStart();
    }
}
