// Stand-in for TopOn's mediation SDK (com.anythink.*): native placement; its ad is a placeholder rendered into an ATNativeAdView.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATStubAd;

public class ATNative extends ATStubAd {

    final ATNativeNetworkListener listener;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        super(context, placementId);
        this.listener = listener;
    }

    public void makeAdRequest() {
        load(() -> listener.onNativeAdLoaded(), error -> listener.onNativeAdLoadFail(error));
    }

    /** The loaded ad, handed out once; null when none is ready. */
    public NativeAd getNativeAd() {
        ATAdInfo info = takeReadyAd();
        return info == null ? null : new NativeAd(info);
    }
}
