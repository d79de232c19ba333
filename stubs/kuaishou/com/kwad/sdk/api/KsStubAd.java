// Stand-in for Kuaishou's ad SDK (com.kwad.sdk.*): what every stand-in ad keeps (its request and the bid notices).
package com.kwad.sdk.api;

public abstract class KsStubAd {

    final KsScene scene;
    public int bidEcpm;
    public int lossEcpm;

    KsStubAd(KsScene scene) {
        this.scene = scene;
    }

    /** No price was given with the request: 0, as the SDK answers then. */
    public int getECPM() {
        return 0;
    }

    public void setBidEcpm(int ecpm, int highestLossEcpm) {
        bidEcpm = ecpm;
        lossEcpm = highestLossEcpm;
    }
}
