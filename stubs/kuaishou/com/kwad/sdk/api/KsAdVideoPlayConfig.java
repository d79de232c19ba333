// Stand-in for Kuaishou's ad SDK (com.kwad.sdk.*): feed video options, kept as given.
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {

    boolean dataFlowAutoStart;
    int videoAutoPlayType;

    public static class Builder {
        private final KsAdVideoPlayConfig config = new KsAdVideoPlayConfig();

        public Builder dataFlowAutoStart(boolean autoStart) {
            config.dataFlowAutoStart = autoStart;
            return this;
        }

        public Builder videoAutoPlayType(int type) {
            config.videoAutoPlayType = type;
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return config;
        }
    }
}
