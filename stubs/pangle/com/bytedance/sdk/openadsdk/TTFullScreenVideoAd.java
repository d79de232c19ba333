// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk.*): full-screen video ad, shown as a placeholder over the activity.
package com.bytedance.sdk.openadsdk;

import adstub.StubAdView;
import android.app.Activity;

public class TTFullScreenVideoAd extends TTStubAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(AdSlot slot) {
        super(slot);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        // A skip here reports onVideoComplete, not onSkippedVideo as the real SDK does.
        StubAdView.showOn(activity, StubAdView.create(activity, listener::onAdVideoBarClick, () -> {
            listener.onVideoComplete();
            listener.onAdClose();
        }));
        listener.onAdShow();
    }
}
