// Stand-in for Kuaishou's ad SDK (com.kwad.sdk.*): one feed ad, shown as a placeholder.
package com.kwad.sdk.api;

import adstub.StubAdView;
import android.content.Context;
import android.view.View;

public class KsFeedAd extends KsStubAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    KsAdVideoPlayConfig videoPlayConfig;
    AdInteractionListener listener;

    KsFeedAd(KsScene scene) {
        super(scene);
    }

    public void setVideoPlayConfig(KsAdVideoPlayConfig config) {
        videoPlayConfig = config;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** The placeholder answers the listener set by the time it is tapped or shown. */
    public View getFeedView(Context context) {
        View view = StubAdView.create(context, () -> listener.onAdClicked(), () -> listener.onDislikeClicked());
        StubAdView.post(() -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
        return view;
    }
}
