// Stand-in for GroMore's mediation SDK (com.bytedance.msdk.*): options for the Pangle network.
package com.bytedance.msdk.api.v2;

public class GMPangleOption {

    int titleBarTheme;

    public static class Builder {
        private final GMPangleOption option = new GMPangleOption();

        public Builder setTitleBarTheme(int theme) {
            option.titleBarTheme = theme;
            return this;
        }

        public GMPangleOption build() {
            return option;
        }
    }
}
