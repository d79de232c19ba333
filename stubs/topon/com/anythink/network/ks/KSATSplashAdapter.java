// Stand-in for TopOn's mediation SDK (com.anythink.*): the mediation's adapter KSATSplashAdapter, which the project tells apart by class.
package com.anythink.network.ks;

import com.anythink.core.api.ATBaseAdAdapter;

public class KSATSplashAdapter extends ATBaseAdAdapter {
}
