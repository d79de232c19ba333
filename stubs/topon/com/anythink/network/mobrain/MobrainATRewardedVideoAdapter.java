// Stand-in for TopOn's mediation SDK (com.anythink.*): the mediation's adapter MobrainATRewardedVideoAdapter, which the project tells apart by class.
package com.anythink.network.mobrain;

import com.anythink.core.api.ATBaseAdAdapter;

public class MobrainATRewardedVideoAdapter extends ATBaseAdAdapter {
}
