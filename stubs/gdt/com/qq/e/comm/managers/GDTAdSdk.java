// Stand-in for Tencent's GDT ad SDK (com.qq.e.*): SDK start-up, which succeeds on the main looper unless the app id is blank or starts with "nofill".
package com.qq.e.comm.managers;

import adstub.StubAdView;
import android.content.Context;


public class GDTAdSdk {

    static String appId;

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }

    public static void start(OnStartListener listener) {
        if (StubAdView.isEmpty(appId)) {
            StubAdView.post(() -> listener.onStartFailed(new IllegalArgumentException("invalid app id " + appId)));
        } else {
            StubAdView.post(listener::onStartSuccess);
        }
    }
}
