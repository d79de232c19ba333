/*
 * Callback interface whose one method receives two long timing values, an ad adapter and event
 * info.
 */
package com.anythink.core.common.callback;

import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.common.entity.AdEventInfo;

public interface TimedAdCallback {
    void notifyAdEvent(long time, long timeTag, final ATBaseAdAdapter obj, AdEventInfo eventinfo);
}
