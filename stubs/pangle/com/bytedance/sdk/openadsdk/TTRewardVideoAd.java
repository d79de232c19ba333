// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk.*): rewarded video ad, shown as a placeholder over the activity.
package com.bytedance.sdk.openadsdk;

import adstub.StubAdView;
import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd extends TTStubAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);

        void onSkippedVideo();

        void onRewardArrived(boolean rewardVerify, int rewardType, Bundle rewardBundle);
    }

    RewardAdInteractionListener listener;
    TTAppDownloadListener downloadListener;

    TTRewardVideoAd(AdSlot slot) {
        super(slot);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The download listener is stored but never called in this stub, while the real SDK reports an
     * app ad's download progress to it.
     */
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void showRewardVideoAd(Activity activity) {
        StubAdView.showOn(activity, StubAdView.create(activity, listener::onAdVideoBarClick, () -> {
            Bundle reward = new Bundle();
            reward.putInt("reward_extra_key_error_code", 0);
            reward.putString("reward_extra_key_error_msg", "");
            reward.putString("reward_extra_key_reward_name", "");
            reward.putInt("reward_extra_key_reward_amount", 1);
            reward.putFloat("reward_extra_key_reward_propose", 1f);
            listener.onRewardVerify(true, 1, "", 0, "");
            listener.onRewardArrived(true, 0, reward);
            listener.onVideoComplete();
            listener.onAdClose();
        }));
        listener.onAdShow();
    }
}
