/*
 * Shared, lazily created manager that sets up the mediation SDK once and tells every waiting
 * caller when its config is ready. init queues callbacks under a lock, and only the first caller
 * posts initSdk to the main thread. initSdk either finds the config already loaded, or registers a
 * config callback and initializes the SDK with the app id, app name, user segment and privacy
 * settings. In both paths success is announced 100 ms later on the main thread, and initialized is
 * set so that later init calls return success at once.
 */
package com.ads.pangle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationCustomController;
import com.ads.core.SdkInitCallback;

import net.fenrelix.luckycalendar.settings.AppConfig;
import net.fenrelix.luckycalendar.settings.DataHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PangleSdkManager {

    /**
     * Created on the first getInstance call, using double-checked locking on the class.
     */
    static PangleSdkManager instance;


    public static PangleSdkManager getInstance() {
        if (instance == null) {
            synchronized (PangleSdkManager.class) {
                if (instance == null) {
                    instance = new PangleSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Static, so the flag is shared by every instance. It is set once the config has loaded, when
     * the queued callbacks are notified.
     */
    private static boolean initialized;

    /**
     * Every queued callback is kept in this list, which is never cleared; it stays null until the
     * first init that finds the SDK not yet initialized.
     */
    private List<SdkInitCallback> callbacks;

    /**
     * Main-looper handler, so initSdk and the success notifications run on the UI thread whichever
     * thread called init.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private final Object lock = new Object();

    /**
     * Set true by the first queued init and never reset, so initSdk is posted at most once.
     */
    private AtomicBoolean initializing = new AtomicBoolean(false);


    /**
     * Callbacks are queued under the lock and all notified together when the config loads. A
     * caller that arrives after that gets onInitSuccess at once.
     */
    public void init(Context context, String appId, SdkInitCallback callback) {
        // After initialization the callback runs synchronously on the caller's thread.
        if (initialized) {
            if (callback != null) {
                callback.onInitSuccess();
            }
            return;
        }
        synchronized (lock) {
            if (callbacks == null) {
                callbacks = new ArrayList<>();
            }
            if (callback != null) {
                callbacks.add(callback);
            }
            // A caller arriving while setup is under way only joins the queue; it is notified
            // together with the first caller.
            if (initializing.get()) {
                return;
            }
            initializing.set(true);
        }
        // The app label is read on the calling thread before the post.
        String appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        handler.post(() -> {
            initSdk(context, appId, appName);
        });
    }

    private void initSdk(Context context, String appId, String appName) {

        // When the SDK already has its config, the queue is notified without initializing again.
        if (GMMediationAdSdk.configLoadSuccess()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Set before the loop, so an init call made from inside a callback returns
                    // success at once instead of queuing.
                    initialized = true;
                    for (int i = 0; i < callbacks.size(); i++) {
                        callbacks.get(i).onInitSuccess();
                    }
                }
            }, 100);
        } else {
            // The config callback is registered before initialize is called, so it is already in
            // place when the config load finishes.
            GMMediationAdSdk.registerConfigCallback(new GMSettingConfigCallback() {
                @Override
                public void configLoad() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initialized = true;
                            for (int i = 0; i < callbacks.size(); i++) {
                                callbacks.get(i).onInitSuccess();
                            }
                        }
                    }, 100);
                }
            });
            GMMediationAdSdk.initialize(context,
                    new GMAdConfig.Builder()
                            .setAppId(appId).setAppName(appName).setDebug(AppConfig.isDebug)
                            .setConfigUserInfoForSegment(buildSegmentInfo())
                            .setPangleOption(new GMPangleOption.Builder()
                                    .setTitleBarTheme(1)
                                    .build()).setPrivacyConfig(buildPrivacyConfig()).build());
        }
    }

    /**
     * Sets gender to unknown and age to 999; the user's source, empty when the user or source is
     * missing, serves both as the value group and as the source entry in the custom infos.
     */
    private static GMConfigUserInfoForSegment buildSegmentInfo() {
        GMConfigUserInfoForSegment segment = new GMConfigUserInfoForSegment();
        segment.setUserId(DataHelper.getUid());
        segment.setGender("unknown");

        if (DataHelper.getUser() != null && !TextUtils.isEmpty(DataHelper.getUser().getReg_sc2())) {
            String dateString = DataHelper.getUser().getReg_sc2();
        }

        segment.setAge(999);

        Map<String, String> map = new HashMap<>();
        String source = "";
        if (DataHelper.getUser() != null) {
            source = DataHelper.getUser().getSource();
        }
        if (TextUtils.isEmpty(source)) {
            source = "";
        }

        segment.setUserValueGroup(source);
        map.put("source", source);
        segment.setCustomInfos(map);
        return segment;
    }

    /**
     * Answers the SDK's privacy queries with fixed values and the ids stored in DataHelper; the
     * custom controller reports the same Android id and OAID.
     */
    private static GMPrivacyConfig buildPrivacyConfig() {
        return new GMPrivacyConfig() {
            @Override
            public GMAdConstant.ADULT_STATE getAgeGroup() {
                return GMAdConstant.ADULT_STATE.AGE_ADULT;
            }

            @Override
            public boolean isCanUsePhoneState() {
                return true;
            }

            @Override
            public String getDevOaid() {
                return DataHelper.oaid;
            }

            @Override
            public String getAndroidId() {
                return DataHelper.deviceId;

            }

            @Override
            public MediationCustomController getMediationCustomController() {
                return new MediationCustomController() {
                    @Override
                    public String getAndroidId() {
                        return DataHelper.deviceId;
                    }

                    @Override
                    public String getDevOaid() {
                        return DataHelper.oaid;
                    }

                };
            }
        };
    }
}
