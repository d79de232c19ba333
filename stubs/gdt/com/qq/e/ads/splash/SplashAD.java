// Stand-in for Tencent's GDT ad SDK (com.qq.e.*): splash ad with a placeholder view.
package com.qq.e.ads.splash;

import adstub.StubAdView;
import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * fetchDelay is never used and onADTick is never called, whereas the SDK treats the delay as a
 * fetch timeout and ticks down while the ad shows.
 */
public class SplashAD {

    final Context context;
    final String posId;
    final SplashADListener listener;
    final int fetchDelay;
    boolean loaded;
    public Map<String, Object> winNotice;
    public Map<String, Object> lossNotice;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    public void fetchAdOnly() {
        StubAdView.post(() -> {
            if (StubAdView.isEmpty(posId)) {
                listener.onNoAD(new AdError(5004, "no ad for " + posId));
                return;
            }
            loaded = true;
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
        });
    }

    public boolean isValid() {
        return loaded;
    }

    public void showAd(ViewGroup container) {
        container.addView(StubAdView.create(context, listener::onADClicked, listener::onADDismissed));
        listener.onADPresent();
        listener.onADExposure();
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
