// Temporary stand-in for the project's own com.ads.core.AdPlacement (src/main/java), which is not in
// the build yet (it needs AdSlot2, of the ads area). Only what the API layer reads. Delete this file
// when src/main/java/com/ads/core/AdPlacement.java joins the build.
package com.ads.core;

import com.google.gson.annotations.SerializedName;

public class AdPlacement {
    @SerializedName("ad_own")
    int adOwn = 0;

    @SerializedName("ad_type")
    String adType;

    @SerializedName("plc_id")
    String placementId;

    public int getAdOwn() {
        return adOwn;
    }

    public String getPlacementId() {
        return placementId;
    }
}
