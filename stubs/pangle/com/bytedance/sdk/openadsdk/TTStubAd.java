// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk.*): what every stand-in ad keeps (its request and extra info).
package com.bytedance.sdk.openadsdk;

import java.util.HashMap;
import java.util.Map;

public abstract class TTStubAd {

    final AdSlot slot;
    final Map<String, Object> mediaExtraInfo = new HashMap<>();

    TTStubAd(AdSlot slot) {
        this.slot = slot;
        mediaExtraInfo.put("request_id", slot.codeId + "-" + System.nanoTime());
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }
}
