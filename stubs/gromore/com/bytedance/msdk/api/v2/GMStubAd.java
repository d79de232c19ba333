// Stand-in for GroMore's mediation SDK (com.bytedance.msdk.*): what every stand-in mediation ad shares: its unit, load outcome and the ad it shows.
package com.bytedance.msdk.api.v2;

import adstub.StubAdView;
import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdLoadInfo;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.base.GMNetworkAds;
import com.bytedance.msdk.base.TTBaseAd;

import java.util.ArrayList;
import java.util.List;

public abstract class GMStubAd {

    /** Code the SDK gives when a request has no ad. */
    public static final int NO_AD = 20005;

    protected final Context context;
    protected final String adUnitId;
    final List<AdLoadInfo> adLoadInfoList = new ArrayList<>();
    protected boolean ready;
    String requestId;

    protected GMStubAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /** Answers on the main looper: fills networkAds and runs onFill, or records why not and runs onFail. */
    protected void load(GMNetworkAds networkAds, Runnable onFill, java.util.function.Consumer<AdError> onFail) {
        StubAdView.post(() -> {
            adLoadInfoList.clear();
            if (StubAdView.isEmpty(adUnitId)) {
                String message = "no ad for " + adUnitId;
                adLoadInfoList.add(new AdLoadInfo(NO_AD, message));
                onFail.accept(new AdError(NO_AD, message));
                return;
            }
            requestId = adUnitId + "-" + System.nanoTime();
            networkAds.ads.clear();
            // The network ad carries the unit's price (StubAdView.price), 0 when none is given.
            networkAds.ads.add(new TTBaseAd(Math.max(StubAdView.price(adUnitId), 0)));
            ready = true;
            onFill.run();
        });
    }

    public List<AdLoadInfo> getAdLoadInfoList() {
        return adLoadInfoList;
    }

    public boolean isReady() {
        return ready;
    }

    /** The filled ad's network, unit, request and price; a shown ad keeps it for the listeners its show runs. */
    public GMAdEcpmInfo getShowEcpm() {
        return requestId != null ? new GMAdEcpmInfo("pangle", adUnitId, requestId, String.valueOf(Math.max(StubAdView.price(adUnitId), 0))) : null;
    }
}
