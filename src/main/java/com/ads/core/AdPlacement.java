/*
 * Gson-mapped placement settings from the server: the placement id, ad type, owner flag, waterfall
 * session id and the list of ad units, each read through a getter.
 */
package com.ads.core;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 服务端返回的广告位信息
 */
public class AdPlacement {


    @SerializedName("unit_list")
    List<AdUnit> units;

    @SerializedName("ad_own")
    int adOwn = 0;

    @SerializedName("ad_type")
    String adType;

    @SerializedName("plc_id")
    String placementId;

    public String getWaterfallSid() {
        return waterfallSid;
    }

    @SerializedName("wf_sid")
    String waterfallSid;


    public int getAdOwn() {
        return adOwn;
    }

    public String getPlacementId() {
        return placementId;
    }

    public List<AdUnit> getUnits() {
        return units;
    }

    public String getAdType() {
        return adType;
    }
}
