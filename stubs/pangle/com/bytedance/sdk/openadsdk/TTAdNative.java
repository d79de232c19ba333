// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk.*): loads placeholder ads, answering on the main looper.
package com.bytedance.sdk.openadsdk;

import adstub.StubAdView;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess();

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    /** Code the SDK gives when a request has no ad. */
    static final int NO_AD = 20001;

    final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    static String noAd(AdSlot slot) {
        return "no ad for " + slot.codeId;
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        StubAdView.post(() -> {
            if (StubAdView.isEmpty(slot.codeId)) {
                listener.onError(NO_AD, noAd(slot));
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot);
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        StubAdView.post(() -> {
            if (StubAdView.isEmpty(slot.codeId)) {
                listener.onError(NO_AD, noAd(slot));
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd(slot);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        StubAdView.post(() -> {
            if (StubAdView.isEmpty(slot.codeId)) {
                listener.onError(NO_AD, noAd(slot));
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            // This stub hands back exactly adCount ads, whereas the real SDK may return fewer than
            // asked.
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new TTNativeExpressAd(context, slot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    /**
     * The timeout is ignored in this stub; the real SDK fails the load when no ad arrives within
     * timeout milliseconds.
     */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        StubAdView.post(() -> {
            if (StubAdView.isEmpty(slot.codeId)) {
                listener.onSplashLoadFail(new CSJAdError(NO_AD, noAd(slot)));
                return;
            }
            listener.onSplashLoadSuccess();
            listener.onSplashRenderSuccess(new CSJSplashAd(context, slot));
        });
    }
}
