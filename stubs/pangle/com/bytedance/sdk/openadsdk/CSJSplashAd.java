// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk.*): splash ad, shown as a placeholder in the caller's container.
package com.bytedance.sdk.openadsdk;

import adstub.StubAdView;
import android.content.Context;
import android.view.ViewGroup;

public class CSJSplashAd extends TTStubAd {

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    /** closeType the SDK gives when the user skips the splash. */
    static final int CLOSE_SKIP = 1;

    final Context context;
    SplashAdListener listener;

    CSJSplashAd(Context context, AdSlot slot) {
        super(slot);
        this.context = context;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void showSplashView(ViewGroup container) {
        container.addView(StubAdView.create(context, () -> listener.onSplashAdClick(this), () -> listener.onSplashAdClose(this, CLOSE_SKIP)));
        listener.onSplashAdShow(this);
    }
}
