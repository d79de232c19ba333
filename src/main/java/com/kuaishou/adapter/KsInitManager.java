/*
 * Starts the Kuaishou SDK through a singleton that is created on first use, and tells each
 * caller's SdkInitCallback the result. After the first success, later calls report success at once
 * without touching the SDK. Until then, every call sets up and starts the SDK again, using the
 * app's label as the app name and AppConfig for debug mode.
 */
package com.kuaishou.adapter;

import android.content.Context;

import com.ads.core.SdkInitCallback;
import com.blankj.utilcode.util.LogUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;

import net.fenrelix.luckycalendar.settings.AppConfig;

public class KsInitManager {
    static KsInitManager instance;
    boolean initialized = false;
    public static KsInitManager getInstance(){
        // Double-checked creation under the class lock, so only one instance is made.
        if(instance == null){
            synchronized (KsInitManager.class){
                if(instance == null){
                    instance = new KsInitManager();
                }
            }
        }
        return instance;
    }
    public void init(Context context, String appId, SdkInitCallback callback){
        // Only a successful start sets this flag, so after a failure the next call tries again.
        if(initialized){
            callback.onInitSuccess();
            return;
        }
        // The SDK is given the application context, not the activity passed in.
        final Context appContext = context.getApplicationContext();
        // 初始化SDK
        String appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        final KsInitCallback startCallback = new KsInitCallback() {
            @Override
            public void onSuccess() {
                LogUtils.d("Pomelo.KsInitManager","KS SDK启动成功");
                initialized = true;
                callback.onInitSuccess();
            }

            @Override
            public void onFail(int i, String s) {
                LogUtils.d("Pomelo.KsInitManager","KS SDK启动失败");
                // The SDK's error code and message are dropped, so callers always see the same
                // text.
                callback.onInitFail("init failed");
            }
        };
        SdkConfig config = new SdkConfig.Builder().appId(appId).appName(appName).showNotification(true).debug(AppConfig.isDebug).setStartCallback(startCallback).build();
        KsAdSDK.init(appContext, config);
        KsAdSDK.start();
    }
}
