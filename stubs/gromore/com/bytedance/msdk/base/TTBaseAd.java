// Stand-in for GroMore's mediation SDK (com.bytedance.msdk.*): one network ad inside a mediation ad, holding its price.
package com.bytedance.msdk.base;

public class TTBaseAd {

    final double cpm;

    public TTBaseAd(double cpm) {
        this.cpm = cpm;
    }

    public double getCpm() {
        return cpm;
    }

    /** The stand-in has no server bidding, so the load price is the price. */
    public double getServerBiddingLoadCpm() {
        return cpm;
    }
}
