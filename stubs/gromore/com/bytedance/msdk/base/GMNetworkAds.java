// Stand-in for GroMore's mediation SDK (com.bytedance.msdk.*): the network ads a mediation ad holds, where the project reads the price by reflection.
package com.bytedance.msdk.base;

import java.util.ArrayList;
import java.util.List;

public final class GMNetworkAds {

    public final List<TTBaseAd> ads = new ArrayList<>();
}
