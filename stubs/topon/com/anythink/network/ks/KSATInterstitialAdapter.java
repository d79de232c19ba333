// Stand-in for TopOn's mediation SDK (com.anythink.*): the mediation's adapter KSATInterstitialAdapter, which the project tells apart by class.
package com.anythink.network.ks;

import com.anythink.core.api.ATBaseAdAdapter;

public class KSATInterstitialAdapter extends ATBaseAdAdapter {
}
