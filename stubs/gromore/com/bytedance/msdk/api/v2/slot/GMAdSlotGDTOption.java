// Stand-in for GroMore's mediation SDK (com.bytedance.msdk.*): options for the GDT network.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotGDTOption {

    public static class Builder {
        public GMAdSlotGDTOption build() {
            return new GMAdSlotGDTOption();
        }
    }
}
