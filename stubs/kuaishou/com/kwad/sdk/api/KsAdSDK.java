// Stand-in for Kuaishou's ad SDK (com.kwad.sdk.*): SDK start-up, which succeeds on the main looper unless the app id is blank or starts with "nofill", and the loader.
package com.kwad.sdk.api;

import adstub.StubAdView;
import android.content.Context;

public class KsAdSDK {

    static SdkConfig config;
    static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    public static void init(Context context, SdkConfig config) {
        KsAdSDK.config = config;
    }

    public static void start() {
        SdkConfig started = config;
        if (started != null && started.startCallback != null && StubAdView.isEmpty(started.appId)) {
            StubAdView.post(() -> started.startCallback.onFail(40001, "invalid app id " + started.appId));
        } else if (started != null && started.startCallback != null) {
            StubAdView.post(started.startCallback::onSuccess);
        }
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
