// Stand-in for GroMore's mediation SDK (com.bytedance.msdk.*): what the app allows the mediation to read.
package com.bytedance.msdk.api.v2;

import com.bytedance.sdk.openadsdk.mediation.bridge.MediationCustomController;

public abstract class GMPrivacyConfig {

    public GMAdConstant.ADULT_STATE getAgeGroup() {
        return GMAdConstant.ADULT_STATE.AGE_ADULT;
    }

    public boolean isCanUsePhoneState() {
        return false;
    }

    public String getDevOaid() {
        return null;
    }

    public String getAndroidId() {
        return null;
    }

    public MediationCustomController getMediationCustomController() {
        return null;
    }
}
