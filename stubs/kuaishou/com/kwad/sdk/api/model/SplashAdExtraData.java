// Stand-in for Kuaishou's ad SDK (com.kwad.sdk.*): extra options of a splash request.
package com.kwad.sdk.api.model;

public class SplashAdExtraData {

    boolean disableShakeStatus;

    public void setDisableShakeStatus(boolean disableShakeStatus) {
        this.disableShakeStatus = disableShakeStatus;
    }
}
