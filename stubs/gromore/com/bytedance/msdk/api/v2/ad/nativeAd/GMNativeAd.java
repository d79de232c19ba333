// Stand-in for GroMore's mediation SDK (com.bytedance.msdk.*): one native ad, whose view is a placeholder.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import adstub.StubAdView;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMDislikeCallback;

public class GMNativeAd {

    final View expressView;
    final GMAdEcpmInfo showEcpm;
    GMNativeAdListener listener;
    GMDislikeCallback dislikeCallback;
    boolean destroyed;

    GMNativeAd(Context context, GMAdEcpmInfo showEcpm) {
        this.showEcpm = showEcpm;
        // Dislike reports one fixed choice at once, with no dislike dialog shown, unlike GroMore,
        // where the user picks a reason.
        expressView = StubAdView.create(context, () -> listener.onAdClick(), () -> {
            if (dislikeCallback != null) {
                dislikeCallback.onSelected(0, "");
            }
        });
    }

    public boolean isReady() {
        return !destroyed;
    }

    public void setNativeAdListener(GMNativeAdListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
        dislikeCallback = callback;
    }

    public GMAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }

    public View getExpressView() {
        return expressView;
    }

    public void render() {
        StubAdView.post(() -> listener.onAdShow());
    }

    public void destroy() {
        destroyed = true;
    }
}
