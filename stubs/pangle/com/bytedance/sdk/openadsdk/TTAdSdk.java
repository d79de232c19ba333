// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk.*): SDK start-up, which succeeds on the main looper unless the app id is blank or starts with "nofill".
package com.bytedance.sdk.openadsdk;

import adstub.StubAdView;
import android.content.Context;

public class TTAdSdk {

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    static TTAdConfig config;
    static boolean initSuccess;
    static final TTAdManager AD_MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        TTAdSdk.config = config;
        StubAdView.post(() -> {
            if (StubAdView.isEmpty(config.appId)) {
                callback.fail(4000, "invalid app id " + config.appId);
                return;
            }
            initSuccess = true;
            callback.success();
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static void updateAdConfig(TTAdConfig config) {
        TTAdSdk.config = config;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
