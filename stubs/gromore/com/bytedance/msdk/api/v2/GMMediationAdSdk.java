// Stand-in for GroMore's mediation SDK (com.bytedance.msdk.*): start-up; the config counts as loaded on the main looper after initialize.
package com.bytedance.msdk.api.v2;

import adstub.StubAdView;
import android.content.Context;


import java.util.ArrayList;
import java.util.List;

/**
 * initialize marks the config loaded without the network fetch the SDK makes.
 */
public class GMMediationAdSdk {

    static GMAdConfig config;
    static boolean configLoaded;
    static final List<GMSettingConfigCallback> CALLBACKS = new ArrayList<>();

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        CALLBACKS.add(callback);
    }

    public static void initialize(Context context, GMAdConfig config) {
        GMMediationAdSdk.config = config;
        StubAdView.post(() -> {
            configLoaded = true;
            for (GMSettingConfigCallback callback : new ArrayList<>(CALLBACKS)) {
                callback.configLoad();
            }
            CALLBACKS.clear();
        });
    }
}
