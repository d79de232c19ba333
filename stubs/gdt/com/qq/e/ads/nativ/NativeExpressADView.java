// Stand-in for Tencent's GDT ad SDK (com.qq.e.*): one native express ad, shown as a placeholder.
package com.qq.e.ads.nativ;

import adstub.StubAdView;
import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

import java.util.Map;

public class NativeExpressADView extends FrameLayout {

    final NativeExpressAD.NativeExpressADListener listener;
    final String posId;
    NativeExpressMediaListener mediaListener;
    public Map<String, Object> winNotice;
    public Map<String, Object> lossNotice;
    public boolean destroyed;

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.listener = listener;
    }

    /** The placeholder is a picture ad (pattern 1), not a video (2). */
    public AdData getBoundData() {
        return () -> 1;
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void render() {
        removeAllViews();
        addView(StubAdView.create(getContext(), () -> listener.onADClicked(this), () -> listener.onADClosed(this)));
        StubAdView.post(() -> {
            listener.onRenderSuccess(this);
            listener.onADExposure(this);
        });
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

    public void destroy() {
        destroyed = true;
    }
}
