// Stand-in for Tencent's GDT ad SDK (com.qq.e.*): interstitial ad with a placeholder view.
package com.qq.e.ads.interstitial2;

import adstub.StubAdView;
import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * No ad is fetched, and the video option is stored but never applied, whereas the SDK fetches the
 * ad and plays its video by that option.
 */
public class UnifiedInterstitialAD {

    final Activity activity;
    final String posId;
    final UnifiedInterstitialADListener listener;
    UnifiedInterstitialMediaListener mediaListener;
    VideoOption videoOption;
    boolean loaded;
    public Map<String, Object> winNotice;
    public Map<String, Object> lossNotice;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAD() {
        StubAdView.post(() -> {
            if (StubAdView.isEmpty(posId)) {
                listener.onNoAD(new AdError(5004, "no ad for " + posId));
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onVideoCached();
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public boolean isValid() {
        return loaded;
    }

    public void show(Activity activity) {
        StubAdView.showOn(activity, StubAdView.create(activity, listener::onADClicked, () -> {
            if (mediaListener != null) {
                mediaListener.onVideoComplete();
            }
            listener.onADClosed();
        }));
        listener.onADOpened();
        listener.onADExposure();
        if (mediaListener != null) {
            mediaListener.onVideoStart();
        }
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    /** The price bid for the unit (StubAdView.price); -1 when none is given, as the SDK answers then. */
    public int getECPM() {
        return StubAdView.price(posId);
    }

    public void sendWinNotification(Map<String, Object> notice) {
        winNotice = notice;
    }

    public void sendLossNotification(Map<String, Object> notice) {
        lossNotice = notice;
    }
}
