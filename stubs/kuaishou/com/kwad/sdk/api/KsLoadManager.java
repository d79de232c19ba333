// Stand-in for Kuaishou's ad SDK (com.kwad.sdk.*): loads placeholder ads, answering on the main looper.
package com.kwad.sdk.api;

import adstub.StubAdView;
import java.util.ArrayList;
import java.util.List;

public class KsLoadManager {

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> list);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> list);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> list);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> list);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> list);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    /** Code the SDK gives when a request has no ad. */
    static final int NO_AD = 40003;

    /**
     * Only a posId of zero or less counts as having no ad here; any other scene gets placeholder
     * ads without a request, unlike Kuaishou's SDK, which asks its servers.
     */
    static boolean isEmpty(KsScene scene) {
        return scene.posId <= 0;
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        StubAdView.post(() -> {
            if (isEmpty(scene)) {
                listener.onError(NO_AD, "no ad for " + scene.posId);
                return;
            }
            List<KsFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < scene.adNum; i++) {
                ads.add(new KsFeedAd(scene));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        StubAdView.post(() -> {
            if (isEmpty(scene)) {
                listener.onError(NO_AD, "no ad for " + scene.posId);
                return;
            }
            List<KsFullScreenVideoAd> ads = new ArrayList<>();
            ads.add(new KsFullScreenVideoAd(scene));
            listener.onFullScreenVideoResult(ads);
            listener.onFullScreenVideoAdLoad(ads);
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        StubAdView.post(() -> {
            if (isEmpty(scene)) {
                listener.onError(NO_AD, "no ad for " + scene.posId);
                return;
            }
            List<KsInterstitialAd> ads = new ArrayList<>();
            ads.add(new KsInterstitialAd(scene));
            listener.onRequestResult(ads.size());
            listener.onInterstitialAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        StubAdView.post(() -> {
            if (isEmpty(scene)) {
                listener.onError(NO_AD, "no ad for " + scene.posId);
                return;
            }
            List<KsRewardVideoAd> ads = new ArrayList<>();
            ads.add(new KsRewardVideoAd(scene));
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        });
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        StubAdView.post(() -> {
            if (isEmpty(scene)) {
                listener.onError(NO_AD, "no ad for " + scene.posId);
                return;
            }
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene));
        });
    }
}
