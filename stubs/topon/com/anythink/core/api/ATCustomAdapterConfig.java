// Stand-in for TopOn's mediation SDK (com.anythink.*): settings of a custom network adapter.
package com.anythink.core.api;

public class ATCustomAdapterConfig {

    final boolean realTimeBidSwitch;
    final long adCacheTime;

    public ATCustomAdapterConfig(boolean realTimeBidSwitch, long adCacheTime) {
        this.realTimeBidSwitch = realTimeBidSwitch;
        this.adCacheTime = adCacheTime;
    }

    public boolean isRealTimeBidSwitch() {
        return realTimeBidSwitch;
    }

    public long getAdCacheTime() {
        return adCacheTime;
    }
}
