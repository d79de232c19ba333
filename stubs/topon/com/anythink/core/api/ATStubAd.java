// Stand-in for TopOn's mediation SDK (com.anythink.*): what the stand-in placements share: the load, its answer on the main looper, and the ad info.
package com.anythink.core.api;

import adstub.StubAdView;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class ATStubAd {

    /** Firm id of TopOn's own (house) ads, which is what the placeholder is. */
    public static final int HOUSE_FIRM_ID = 35;
    /** Code TopOn gives when no network filled. */
    public static final String NO_FILL = "4001";

    protected final Context context;
    protected final String placementId;
    protected Map<String, Object> localExtra = new HashMap<>();
    protected boolean loading;
    protected ATAdInfo readyAd;

    protected ATStubAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    /** Answers on the main looper with onFill, or with onFail and the error for a placement without id. */
    protected void load(Runnable onFill, java.util.function.Consumer<AdError> onFail) {
        loading = true;
        StubAdView.post(() -> {
            loading = false;
            if (StubAdView.isEmpty(placementId)) {
                onFail.accept(new AdError(NO_FILL, "no fill", "", "no ad for " + placementId));
                return;
            }
            Map<String, Object> ext = new HashMap<>(localExtra);
            ext.put("request_id", placementId + "-" + System.nanoTime());
            // The ad carries the unit's price (StubAdView.price, in cents; 0 when none is given) as TopOn's ecpm, in yuan.
            readyAd = new ATAdInfo(placementId, HOUSE_FIRM_ID, placementId, Math.max(StubAdView.price(placementId), 0) / 100.0, ext);
            onFill.run();
        });
    }

    public boolean isAdReady() {
        return readyAd != null;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, readyAd != null, readyAd);
    }

    /** Hands out the ready ad's info and marks it used. */
    protected ATAdInfo takeReadyAd() {
        ATAdInfo info = readyAd;
        readyAd = null;
        return info;
    }
}
