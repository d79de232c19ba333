// Stand-in for TopOn's mediation SDK (com.anythink.*): the network request a placement falls back on when it has no server config yet.
package com.anythink.core.api;

public abstract class ATMediationRequestInfo {

    protected String adSourceId;

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }
}
