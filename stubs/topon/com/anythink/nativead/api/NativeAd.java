// Stand-in for TopOn's mediation SDK (com.anythink.*): a loaded native ad; rendering puts the placeholder into the view and reports the impression.
package com.anythink.nativead.api;

import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import adstub.StubAdView;

public class NativeAd {

    final ATAdInfo adInfo;
    ATNativeEventListener listener;

    NativeAd(ATAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
        view.removeAllViews();
        view.addView(StubAdView.create(view.getContext(), () -> {
            if (listener != null) {
                listener.onAdClicked(view, adInfo);
            }
        }, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StubAdView.post(() -> {
            if (listener != null) {
                listener.onAdImpressed(view, adInfo);
            }
        });
    }
}
