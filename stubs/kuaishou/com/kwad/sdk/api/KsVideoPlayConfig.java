// Stand-in for Kuaishou's ad SDK (com.kwad.sdk.*): full-screen video options, kept as given.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {

    boolean showLandscape;
    boolean videoSoundEnable;

    public static class Builder {
        private final KsVideoPlayConfig config = new KsVideoPlayConfig();

        public Builder showLandscape(boolean landscape) {
            config.showLandscape = landscape;
            return this;
        }

        public Builder videoSoundEnable(boolean enable) {
            config.videoSoundEnable = enable;
            return this;
        }

        public KsVideoPlayConfig build() {
            return config;
        }
    }
}
