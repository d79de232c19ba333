// Stand-in for TopOn's mediation SDK (com.anythink.*): how a splash ad ended, handed to onAdDismiss.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {

    final int dismissType;

    public ATSplashAdExtraInfo(int dismissType) {
        this.dismissType = dismissType;
    }
}
