// Stand-in for GroMore's mediation SDK (com.bytedance.msdk.*): rewarded video ad, shown as a placeholder over the activity.
package com.bytedance.msdk.api.v2.ad.reward;

import adstub.StubAdView;
import android.app.Activity;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMStubAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.base.GMNetworkAds;

public class GMRewardAd extends GMStubAd {

    final GMNetworkAds networkAds = new GMNetworkAds();
    GMRewardedAdListener listener;

    public GMRewardAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        load(networkAds, () -> {
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        }, callback::onRewardVideoLoadFail);
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        ready = false;
        // No video plays, unlike GroMore; the placeholder's second action gives a verified reward,
        // then completion, then close.
        StubAdView.showOn(activity, StubAdView.create(activity, listener::onRewardClick, () -> {
            listener.onRewardVerify(new RewardItem(true));
            listener.onVideoComplete();
            listener.onRewardedAdClosed();
        }));
        listener.onRewardedAdShow();
    }
}
