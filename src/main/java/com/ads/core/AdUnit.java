/*
 * Holds one ad unit as Gson fills it from the JSON keys in the annotations. The class has no
 * setters, so values arrive only through deserialization or same-package code.
 */
package com.ads.core;

import com.google.gson.annotations.SerializedName;

/**
 * 服务端下发的一个广告单元（AdPlacement.unit_list 中的一项）
 */
public class AdUnit {

    /**
     * Stays null when the JSON omits the key, and the int fields stay 0.
     */
    @SerializedName("unit_id")
    String unitId;

    /**
     * -1 means the unit is bidding.
     */
    @SerializedName("price")
    int price;

    /**
     * 1 Pangle, 3 GDT, 7 Kuaishou, 100 GroMore.
     */
    @SerializedName("network_type")
    int networkType;

    @SerializedName("app_id")
    String appId;

    public String getUnitId() {
        return unitId;
    }

    public int getPrice() {
        return price;
    }

    public int getNetworkType() {
        return networkType;
    }

    public String getAppId() {
        return appId;
    }
}
