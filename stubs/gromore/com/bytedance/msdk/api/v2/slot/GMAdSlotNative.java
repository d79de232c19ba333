// Stand-in for GroMore's mediation SDK (com.bytedance.msdk.*): a native request, kept as given.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotNative {

    GMAdSlotBaiduOption baiduOption;
    GMAdmobNativeAdOptions admobNativeAdOptions;
    int width;
    int height;
    public int adCount = 1;

    public static class Builder {
        private final GMAdSlotNative slot = new GMAdSlotNative();

        public Builder setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) {
            slot.baiduOption = option;
            return this;
        }

        public Builder setAdmobNativeAdOptions(GMAdmobNativeAdOptions options) {
            slot.admobNativeAdOptions = options;
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public GMAdSlotNative build() {
            return slot;
        }
    }
}
