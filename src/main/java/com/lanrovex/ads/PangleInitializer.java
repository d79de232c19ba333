/*
 * Starts the ad SDK once per process and passes the result to every adapter that asked for it.
 * init() answers at once when the SDK already reports success. Otherwise it queues the caller's
 * callback under initLock, and only the first caller since start-up or since the last failure
 * posts doInit to the main thread. doInit hands the app id, the app label and the debug flag to
 * TTAdSdk.init, and the SDK's result callback then notifies the queued callbacks. getInstance()
 * supplies the single shared instance.
 */
package com.lanrovex.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ads.core.SdkInitCallback;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import net.fenrelix.luckycalendar.settings.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PangleInitializer {
    /**
     * Created lazily by getInstance().
     */
    static PangleInitializer instance;

    /**
     * Callbacks waiting for the current start-up, created lazily under initLock. On success every
     * entry is notified; on failure the entries are moved out of the list.
     */
    private List<SdkInitCallback> callbacks;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object initLock = new Object();
    /**
     * True from the first queued init until fail() resets it. It keeps doInit from being posted
     * twice.
     */
    private AtomicBoolean initStarted = new AtomicBoolean(false);

    public static PangleInitializer getInstance(){
        if(instance == null){
            synchronized (PangleInitializer.class) {
                if (instance == null) {
                    instance = new PangleInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * context must be non-null. The app name passed to the SDK is the package manager's label for
     * this application.
     */
    public void init(Context context, String appId, SdkInitCallback callback){
        Context applicationContext = context.getApplicationContext();
        String appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        // Once the SDK is up, appId is not used. The config is refreshed from an empty builder,
        // and the callback runs immediately on the caller's thread.
        if(TTAdSdk.isInitSuccess()){
            TTAdSdk.updateAdConfig(new TTAdConfig.Builder().build());
            if(callback != null){
                callback.onInitSuccess();
            }
            return;
        }

        // The callback is queued even while a start-up is already running. For example, if a
        // splash and a reward adapter call init() one after the other, the first posts doInit, the
        // second is only queued, and both hear the same result.
        synchronized (initLock){
            if(callbacks == null){
                callbacks = new ArrayList<>();
            }

            if(callback != null){
                callbacks.add(callback);
            }

            if(initStarted.get()){
                return;
            }

            // The flag is set while the lock is held, so exactly one caller goes on to post
            // doInit.
            initStarted.set(true);
        }

        //在主线程执行初始化
        mainHandler.post(() -> doInit(applicationContext, appId, appName));
    }

    private void doInit(Context context, String appId, String appName) {
        TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId(appId)
                        .useTextureView(true) //使用TextureView控件播放视频
                        .appName(appName)
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .debug(AppConfig.isDebug) //是否打开调试日志
                        .directDownloadNetworkType(4) //允许直接下载的网络状态
                        .supportMultiProcess(false) //是否支持多进程，true支持
                        .asyncInit(true)    //是否异步初始化
                        .build(),
                new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        // Queued callbacks run on the main thread 100 ms after the SDK reports
                        // success, in the order they were queued.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for(int i = 0; i < callbacks.size(); i++){
                                    callbacks.get(i).onInitSuccess();
                                }
                            }
                        },100);
                    }

                    @Override
                    public void fail(int code, String msg) {
                        // Failure is delivered on whatever thread the SDK calls back on, with code
                        // and message joined as "code, msg". The waiting callbacks are dropped and
                        // initStarted is cleared, so the next init call starts the SDK again.
                        List<SdkInitCallback> failed;
                        synchronized (initLock){
                            // The callbacks are copied and the list is cleared under the lock,
                            // then invoked outside it. A callback that calls init() again to retry
                            // therefore queues onto the emptied list, not the one being iterated.
                            failed = new ArrayList<>(callbacks);
                            callbacks.clear();
                            initStarted.set(false);
                        }
                        for(int i = 0; i < failed.size(); i++){
                            failed.get(i).onInitFail(code + ", " + msg);
                        }
                    }
                });
    }
}
