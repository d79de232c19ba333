// Stand-in for GroMore's mediation SDK (com.bytedance.msdk.*): native ad loader, filling with placeholder ads.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMStubAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.base.GMNetworkAds;

import java.util.ArrayList;
import java.util.List;

public class GMUnifiedNativeAd extends GMStubAd {

    final GMNetworkAds networkAds = new GMNetworkAds();

    public GMUnifiedNativeAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    public void loadAd(GMAdSlotNative slot, GMNativeAdLoadCallback callback) {
        load(networkAds, () -> {
            List<GMNativeAd> ads = new ArrayList<>();
            // Always yields exactly adCount placeholders here, whereas GroMore may return fewer
            // ads than asked.
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new GMNativeAd(context, getShowEcpm()));
            }
            callback.onAdLoaded(ads);
        }, callback::onAdLoadedFail);
    }
}
