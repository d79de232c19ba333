// Stand-in for GroMore's mediation SDK (com.bytedance.msdk.*): which network and unit filled the shown ad, and at what price.
package com.bytedance.msdk.api;

public class GMAdEcpmInfo {

    final String adnName;
    final String adNetworkRitId;
    final String requestId;
    final String preEcpm;

    public GMAdEcpmInfo(String adnName, String adNetworkRitId, String requestId, String preEcpm) {
        this.adnName = adnName;
        this.adNetworkRitId = adNetworkRitId;
        this.requestId = requestId;
        this.preEcpm = preEcpm;
    }

    public String getAdnName() {
        return adnName;
    }

    public String getAdNetworkRitId() {
        return adNetworkRitId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getPreEcpm() {
        return preEcpm;
    }
}
