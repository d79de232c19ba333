// Stand-in for GroMore's mediation SDK (com.bytedance.msdk.*): native show callbacks.
package com.bytedance.msdk.api.v2.ad.nativeAd;

public interface GMNativeAdListener {
    void onAdShow();

    void onAdClick();
}
