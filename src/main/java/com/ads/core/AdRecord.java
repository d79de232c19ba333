/*
 * Mutable per-ad record passed to listeners; the ad classes overwrite its fields when an ad shows.
 */
package com.ads.core;

/**
 * 广告展示的记录信息
 */
public class AdRecord {

    public int platform;


    public String adSlotId;
    public String networkRitId;

    public int ecpm;

    public String requestId;


    public BaseAd ad;
}
