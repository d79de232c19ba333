// Stand-in for Kuaishou's ad SDK (com.kwad.sdk.*): splash ad, whose view is a placeholder.
package com.kwad.sdk.api;

import adstub.StubAdView;
import android.content.Context;
import android.view.View;

public class KsSplashScreenAd extends KsStubAd {

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowStart();

        void onAdShowEnd();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogCancel();

        void onDownloadTipsDialogDismiss();
    }

    KsSplashScreenAd(KsScene scene) {
        super(scene);
    }

    /**
     * This stub never calls onAdShowEnd, which the real SDK calls when the splash ends.
     */
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        View view = StubAdView.create(context, listener::onAdClicked, listener::onSkippedAd);
        StubAdView.post(listener::onAdShowStart);
        return view;
    }
}
