// Stand-in for TopOn's mediation SDK (com.anythink.*): which placement, network and unit an ad came from, and its price.
package com.anythink.core.api;

import java.util.Map;

public class ATAdInfo {

    final String topOnPlacementId;
    final int networkFirmId;
    final String networkPlacementId;
    final double ecpm;
    final Map<String, Object> extInfoMap;

    public ATAdInfo(String topOnPlacementId, int networkFirmId, String networkPlacementId, double ecpm, Map<String, Object> extInfoMap) {
        this.topOnPlacementId = topOnPlacementId;
        this.networkFirmId = networkFirmId;
        this.networkPlacementId = networkPlacementId;
        this.ecpm = ecpm;
        this.extInfoMap = extInfoMap;
    }

    public String getTopOnPlacementId() {
        return topOnPlacementId;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public Map<String, Object> getExtInfoMap() {
        return extInfoMap;
    }
}
