// Stand-in for TopOn's mediation SDK (com.anythink.*): splash placement, shown as a placeholder inside the given container.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.ATStubAd;
import adstub.StubAdView;

public class ATSplashAd extends ATStubAd {

    /** Dismiss type TopOn gives when the user closes or skips the splash. */
    public static final int DISMISS_CLOSE = 1;

    final ATMediationRequestInfo requestInfo;
    final ATSplashAdListener listener;
    final int fetchAdTimeout;

    public ATSplashAd(Context context, String placementId, ATMediationRequestInfo requestInfo, ATSplashAdListener listener, int fetchAdTimeout) {
        super(context, placementId);
        this.requestInfo = requestInfo;
        this.listener = listener;
        this.fetchAdTimeout = fetchAdTimeout;
    }

    public void loadAd() {
        load(() -> listener.onAdLoaded(false), error -> listener.onNoAdError(error));
    }

    public void show(Activity activity, ViewGroup container) {
        ATAdInfo info = takeReadyAd();
        if (info == null) {
            return;
        }
        container.addView(StubAdView.create(activity, () -> listener.onAdClick(info),
                () -> listener.onAdDismiss(info, new ATSplashAdExtraInfo(DISMISS_CLOSE))));
        listener.onAdShow(info);
    }
}
