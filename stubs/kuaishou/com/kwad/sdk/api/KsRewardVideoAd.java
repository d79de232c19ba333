// Stand-in for Kuaishou's ad SDK (com.kwad.sdk.*): rewarded video ad, shown as a placeholder over the activity.
package com.kwad.sdk.api;

import adstub.StubAdView;
import android.app.Activity;

public class KsRewardVideoAd extends KsStubAd {

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onVideoSkipToEnd(long playDuration);

        void onRewardVerify();

        void onExtraRewardVerify(int rewardType);

        void onRewardStepVerify(int taskType, int currentTaskStatus);
    }

    RewardAdInteractionListener listener;
    KsVideoPlayConfig playConfig;
    boolean shown;

    KsRewardVideoAd(KsScene scene) {
        super(scene);
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        playConfig = config;
        shown = true;
        // No video plays, unlike Kuaishou's SDK; reward verify, play end and dismiss all come from
        // the placeholder's second action.
        StubAdView.showOn(activity, StubAdView.create(activity, listener::onAdClicked, () -> {
            listener.onRewardVerify();
            listener.onVideoPlayEnd();
            listener.onPageDismiss();
        }));
        listener.onVideoPlayStart();
    }
}
