// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk.*): device ids the app hands to the mediation.
package com.bytedance.sdk.openadsdk.mediation.bridge;

public abstract class MediationCustomController {

    public String getAndroidId() {
        return null;
    }

    public String getDevOaid() {
        return null;
    }
}
