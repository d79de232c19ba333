/*
 * Starts the ad SDK once per process and tells each caller when it is ready. Every adapter gets
 * the shared instance through getInstance and creates its SDK ad objects only inside initSdk's
 * success callback. After one successful start, later calls report success at once without
 * touching the SDK. A failed start leaves the flag clear, so the next call tries the start again.
 */
package com.ad.mediation;

import android.content.Context;

import com.ads.core.SdkInitCallback;
import com.blankj.utilcode.util.LogUtils;
import com.qq.e.comm.managers.GDTAdSdk;

public class GdtSdkInitializer {

    static GdtSdkInitializer instance;

    /**
     * Set only from the start-success callback, never on failure.
     */
    boolean initialized = false;

    public static GdtSdkInitializer getInstance() {
        if (GdtSdkInitializer.instance == null) {
            synchronized (GdtSdkInitializer.class) {
                if (GdtSdkInitializer.instance == null) {
                    GdtSdkInitializer.instance = new GdtSdkInitializer();
                }
            }
        }
        return GdtSdkInitializer.instance;
    }

    public void initSdk(Context context, String appId, SdkInitCallback callback) {
        if (this.initialized) {
            callback.onInitSuccess();
            return;
        }
        GDTAdSdk.initWithoutStart(context.getApplicationContext(), appId);
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                LogUtils.d("Pomelo.YlhInitManager", "YLH SDK启动成功");
                GdtSdkInitializer.this.initialized = true;
                callback.onInitSuccess();
            }

            @Override
            public void onStartFailed(Exception e) {
                LogUtils.d("Pomelo.YlhInitManager", "YLH SDK启动失败");
                callback.onInitFail("init failed");
            }
        });
    }
}
