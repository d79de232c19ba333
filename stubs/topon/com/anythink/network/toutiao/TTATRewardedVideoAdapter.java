// Stand-in for TopOn's mediation SDK (com.anythink.*): the mediation's adapter TTATRewardedVideoAdapter, which the project tells apart by class.
package com.anythink.network.toutiao;

import com.anythink.core.api.ATBaseAdAdapter;

public class TTATRewardedVideoAdapter extends ATBaseAdAdapter {
}
