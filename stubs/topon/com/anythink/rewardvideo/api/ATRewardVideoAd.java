// Stand-in for TopOn's mediation SDK (com.anythink.*): rewarded video placement, shown as a placeholder over the activity.
package com.anythink.rewardvideo.api;

import adstub.StubAdView;
import android.app.Activity;
import android.content.Context;

import com.anythink.china.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATStubAd;

public class ATRewardVideoAd extends ATStubAd {

    ATRewardVideoListener listener;
    ATAppDownloadListener downloadListener;
    String scenario;

    public ATRewardVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * This stub stores the download listener but never calls it, unlike TopOn, which reports the
     * download progress of app-download ads to it.
     */
    public void setAdDownloadListener(ATAppDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void load() {
        load(() -> listener.onRewardedVideoAdLoaded(), error -> listener.onRewardedVideoAdFailed(error));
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
        StubAdView.showOn(activity, StubAdView.create(activity, () -> listener.onRewardedVideoAdPlayClicked(info), () -> {
            listener.onReward(info);
            listener.onRewardedVideoAdPlayEnd(info);
            listener.onRewardedVideoAdClosed(info);
        }));
        listener.onRewardedVideoAdPlayStart(info);
    }
}
