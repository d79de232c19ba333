/*
 * Base Application that runs startup and owns the API host failover. onCreate publishes the
 * singleton and builds ApiConfig, then initModules does limited or full setup depending on the
 * privacy-shown flag. In the main process, full setup logs in, syncs the user and configs, and
 * registers for EventBus and activity callbacks. Failover starts when login fails with code 103.
 * The current base URL is marked invalid and a domain list is fetched from T_CHECK_URL. Each
 * entry's /api/status is then probed in turn. The first that answers becomes primaryDomain, which
 * ApiConfig.getBaseUrl prefers, and the HTTP client is rebuilt before logging in again. Subclasses
 * supply getLaunchIntent and may override the default hooks.
 */
package net.fenrelix.answer;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import cn.net.shoot.sharetracesdk.ShareTrace;
import cn.zenbedex.android.core.AppContextHolder;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.http.client.HttpManager;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.MobEngine;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecurityInitListener;
import net.fenrelix.answer.model.Configs;
import net.fenrelix.answer.model.MessageEvent;
import net.fenrelix.answer.model.Weixin;
import net.fenrelix.answer.ui.GameActivity;
import net.fenrelix.bridge.BridgeModel;
import net.fenrelix.bridge.CocosBridge;
import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.ads.TopOnConfig;
import net.fenrelix.luckycalendar.ads.ToponManager;
import net.fenrelix.luckycalendar.api.ApiClient;
import net.fenrelix.luckycalendar.api.header.HeaderInterceptor;
import net.fenrelix.luckycalendar.api.model.IDataBack;
import net.fenrelix.luckycalendar.image.AppGlobals;
import net.fenrelix.luckycalendar.image.LocationHelper;
import net.fenrelix.luckycalendar.model.CheckAppList;
import net.fenrelix.luckycalendar.model.User;
import net.fenrelix.luckycalendar.settings.AppConfig;
import net.fenrelix.luckycalendar.settings.DataHelper;
import net.fenrelix.luckycalendar.settings.KeepAliveListener;
import net.fenrelix.luckycalendar.settings.WechatHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Set at the start of onCreate. ApiConfig.getBaseUrl reads it, so no base URL can be resolved
     * before onCreate runs.
     */
    public static BaseApplication instance;
    ApiConfig apiConfig;
    /**
     * Set in onActivityStarted and cleared in onActivityStopped. checkSplashOnForeground reads it
     * to see which activity is showing.
     */
    Activity currentActivity = null;
    boolean started = false;
    /**
     * Wall-clock milliseconds of the last process ON_STOP. A value of 0 means the app has not yet
     * gone to the background since the observer was added.
     */
    public long backgroundTime = 0;
    /**
     * apiDomains is rebuilt from each config response. invalidDomains only grows: hosts that
     * failed login or probing are appended and never removed here, so every report sends the whole
     * accumulated list.
     */
    List<String> apiDomains = new ArrayList<>();
    List<String> invalidDomains = new ArrayList<>();
    /**
     * Stays empty until a probe succeeds. While it is empty, ApiConfig falls back to the resource
     * URL or to the version-based host.
     */
    String primaryDomain = "";
    /**
     * Index into apiDomains of the probe currently in flight. Probes run one after another, never
     * in parallel.
     */
    int domainIndex = 0;
    // The wf value of the last account check.
    String wf = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContextHolder.init(this);
        // Must exist before initModules, because initHttpClient and initAppConfig both pass it on.
        apiConfig = new ApiConfig(this);

        initModules();
    }

    public void initModules() {
        // Before the privacy notice has been shown, only the HTTP client and app config are set
        // up, and only when isLcTt is false. The method then returns, so login, SDKs and listeners
        // wait until initModules is called again.
        if (!DataHelper.isPrivacyShowed()) {
            if (!DataHelper.isLcTt()) {
                initHttpClient();
                initAppConfig();
            }
            return;
        }
        initHttpClient();
        initAppConfig();
        // Runs after DataHelper is initialized but before loginAndSyncUser, so a token cleared
        // because app_sub changed is gone before login starts.
        verifyToken();
        if (isMobEngineEnabled()) {
            MobEngine.init(this, new KeepAliveListener(this));
        }
        // getBuglyAppId returns an empty string by default, so crash reporting stays off unless a
        // subclass overrides it.
        if (!TextUtils.isEmpty(getBuglyAppId())) {
            CrashReport.initCrashReport(getApplicationContext(), getBuglyAppId(), AppConfig.isDebug);
        }
        ShareTrace.init(this);
        boolean isDebug = AppConfig.isDebug;
        LogUtils.getConfig().setLogSwitch(AppConfig.isDebug);
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0).setMode("dark");
        // The rest of startup, including login and the EventBus registration, happens only when
        // this is the main process.
        if (ProcessUtils.isMainProcess()) {
            HashMap<String, String> options = new HashMap<>();
            SecurityDevice.getInstance().initWithOptions(this, "YOUR_SECURITY_DEVICE_APP_KEY", options, new SecurityInitListener() {
                @Override
                public void onInitFinish(int code) {
                    LogUtils.d(new Object[]{"TgApplication", "init aliyun finish: " + code});
                }
            });
            // getStatsConfig is null here unless overridden. TopOn is initialized again once the
            // user's configs arrive.
            ToponManager.initTopOn(this, getStatsConfig(), isDebug);
            WechatHelper.init(this);
            loginAndSyncUser();
            // When isLcTt is true, Umeng, the foreground observer and location are skipped. As a
            // result, checkSplashOnForeground never fires in that mode.
            if (!DataHelper.isLcTt()) {
                onInitComplete(isDebug);
                initUmeng();
                registerLifecycleObserver(isDebug);
                startLocation(null);
            }
            initFileDownloader();
            // These registrations come last. Activity tracking and Weixin events only start once
            // the rest of main-process startup has been issued.
            registerActivityLifecycleCallbacks(this);
            EventBus.getDefault().register(this);
        }
    }

    private void initHttpClient() {
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new HeaderInterceptor());

        // apiConfig is passed as the HostProvider, so HttpManager resolves hosts through
        // ApiConfig, including a probed primaryDomain after a rebuild.
        HttpManager.init(this,DataHelper.getCurEnv(AppConfig.envIndex),
                interceptors, apiConfig);
    }

    public void initAppConfig() {
        // Called again after a domain switch so DataHelper is re-initialized with the current app
        // id and name.
        DataHelper.init(this, apiConfig.getAppId(), apiConfig.getAppName());
    }

    private void onInitComplete(boolean isDebug) {
    }

    private void initUmeng() {
        LogUtils.d(new Object[]{"Umeng", "UmengKey: " + DataHelper.getUmengAppKey()});
        // The channel is channelId when that is non-empty, otherwise installChannel. preInit and
        // init receive the same key and channel.
        UMConfigure.preInit(this,DataHelper.getUmengAppKey(),
                TextUtils.isEmpty(DataHelper.channelId)? DataHelper.installChannel:DataHelper.channelId);
        UMConfigure.init(this,DataHelper.getUmengAppKey(),
                TextUtils.isEmpty(DataHelper.channelId)? DataHelper.installChannel:DataHelper.channelId,
                UMConfigure.DEVICE_TYPE_PHONE,"");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    void registerLifecycleObserver(boolean debug) {
        // ProcessLifecycleOwner reports the app as a whole, so ON_START and ON_STOP fire when the
        // first activity starts and after the last one stops, not for each activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void onEnterForeground() {
                // 应用进入前台
                LogUtils.d(new Object[]{"ApplicationLifecycleHandler", "onEnterForeground..."});
                checkSplashOnForeground();
            }
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            public void onEnterBackground() {
                // 应用进入后台
                LogUtils.d(new Object[]{"ApplicationLifecycleHandler", "onEnterBackground..."});
                // Stored for checkSplashOnForeground to measure how long the app stayed away.
                backgroundTime = System.currentTimeMillis();
            }
        });
    }

    void checkSplashOnForeground() {
        if (DataHelper.firstOpen) {
            return;
        }
        // Only after a long enough stay in the background
        if(backgroundTime==0 || System.currentTimeMillis() < backgroundTime + DataHelper.getConfigs().aSplashMinMs) {
            return;
        }
        if (CocosBridge.adShowing) {
            return;
        }
        // currentActivity is null between a stop and the next start, so this also returns when no
        // activity is showing.
        if (currentActivity == null || !(currentActivity instanceof GameActivity)) {
            return;
        }
        // Posts a MessageEvent with type 400 and value 0 for EventBus subscribers to act on.
        EventBus.getDefault().post(new MessageEvent(400, 0));
    }

    public boolean isMobEngineEnabled() {
        return false;
    }

    private void initFileDownloader() {
        // Connections and reads made by FileDownloader time out after 15000 ms each.
        FileDownloader.setupOnApplicationOnCreate(this).connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration()
                .connectTimeout(15000)
                .readTimeout(15000)))
                .commit();
    }

    public abstract Intent getLaunchIntent();

    /**
     * Login chain: login, then save the token, then refreshUser, then, only if enableLog is set,
     * fetch status configs and re-init TopOn. fetchAppCheckList is issued right after login is
     * enqueued and does not wait for it.
     */
    private void loginAndSyncUser() {
        LogUtils.d(new Object[]{"DataHelper", "Login oaid:" + DataHelper.oaid});
        ApiClient.login(new IDataBack<User>() {
            @Override
            public void onSuccess(User user) {
                handleUser(user);
            }

            @Override
            public void onFailure(Throwable t, int code, String error) {
                // When isLcTt is true, failed logins never start domain failover.
                if (DataHelper.isLcTt()) {
                    return;
                }
                // The current API host failed; remember it and look for another one
                if (code == 103) {
                    if (apiConfig != null) {
                        invalidDomains.add(getApiConfig().getBaseUrl());
                    }
                    fetchApiDomains();
                }
            }

            public void handleUser(User user) {
                // The new token is stored first, and the profile request is made afterwards.
                DataHelper.saveToken(user.getToken());
                refreshUser();
                if (AppConfig.enableLog) {
                    getUserStatus();
                }
            }
            void getUserStatus() {
                ApiClient.getUserStatus(new IDataBack<Configs>() {
                    @Override
                    public void onSuccess(Configs data) {
                        handleConfigs(data);
                    }

                    @Override
                    public void onFailure(Throwable t, int code, String error) {
                        LogUtils.d(new Object[]{"DataHelper", "onFailed" + error});
                    }

                    public void handleConfigs(Configs configs) {
                        DataHelper.saveConfigs(configs);
                        // Configs are saved before TopOn is initialized a second time.
                        ToponManager.initTopOn(BaseApplication.this, getStatsConfig(), AppConfig.isDebug);
                    }
                });
            }
        });
        fetchAppCheckList();
    }

    public void refreshUser() {
        ApiClient.getApi().getUserProfile().enqueue(new IDataBack<User>() {
            @Override
            public void onSuccess(User user) {
                handleUser(user);
            }

            @Override
            public void onFailure(Throwable t, int code, String error) {

            }

            public void handleUser(User user) {
                String newSource = "";
                if (user != null) {
                    newSource = user.getSource();
                }
                // With no stored user, the profile is saved and channel info is synced. Otherwise
                // updateSource runs first, because it compares against the stored user and
                // saveUser replaces that user straight after.
                if (DataHelper.getUser() == null) {
                    DataHelper.saveUser(user);
                    ToponManager.syncChannelInfo();
                } else {
                    updateSource(newSource);
                    DataHelper.saveUser(user);
                }
            }
        });
    }

    public void updateSource(String source)
    {
        User u = DataHelper.getUser();
        if (source == null || u == null) {
            return;
        }
        String oldSource = "";
        if (u != null) {
            oldSource = u.getSource();
        }
        if (TextUtils.isEmpty(oldSource)) {
            oldSource = "";
        }
        if(!oldSource.equalsIgnoreCase(source)) {
            u.setSource(source);
            DataHelper.saveUser(u);
            ToponManager.syncChannelInfo();
        }
    }

    public void fetchAppCheckList() {
        // The JsonObject is serialized and parsed again into CheckAppList. Any exception while
        // doing so is dropped, and nothing is saved in that case.
        ApiClient.getConfig("app_check_list", new IDataBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                handleJson(data);
            }

            void handleJson(JsonObject data) {
                try {
                    String body = GsonUtils.toJson(data);
                    LogUtils.d(new Object[]{"app_check_list", body});
                    CheckAppList checkListResponse = GsonUtils.fromJson(body, CheckAppList.class);
                    DataHelper.saveCheckAppList(checkListResponse);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Throwable t, int code, String error) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Weixin weixin) {
        if (weixin.type == 1) {
            LogUtils.d(new Object[]{"Weixin", "login weixin, code: " + weixin.code});
            ApiClient.wechatLogin(weixin.code, new IDataBack<User>() {
                @Override
                public void onSuccess(User user) {
                    handleUser(user);
                }

                void handleUser(User user) {
                    LogUtils.d(new Object[]{"Weixin", "login success: " + (user != null)});
                    if (user != null) {
                        DataHelper.saveUser(user);
                    }
                    // Success posts MessageEvent type 201 with value 1, and failure posts it with
                    // value 0. Both paths answer the JavaScript side through the stored
                    // wxLoginCallbackId.
                    EventBus.getDefault().post(new MessageEvent<>(201, 1));
                    ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show("微信登录成功");
                    CocosBridge.jsCallback(CocosBridge.wxLoginCallbackId, BridgeModel.ok(user));
                }

                @Override
                public void onFailure(Throwable t, int code, String error) {
                    LogUtils.d(new Object[]{"Weixin", "login onFailure: " + code + ", " + error});
                    EventBus.getDefault().post(new MessageEvent<>(201, 0));

                    // Falls back to a fixed message when the server gives no error text.
                    String errMsg = TextUtils.isEmpty(error) ? "微信登录失败" : error;
                    ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show(errMsg);
                    CocosBridge.jsCallback(CocosBridge.wxLoginCallbackId, BridgeModel.fail());
                }
            });
        }
    }

    ////////////////////////////////////////////////////////
    /// ActivityLifecycleCallbacks
    ////////////////////////////////////////////////////////
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The target flag is set when a target activity is created and cleared when any non-target
        // activity resumes. The top activity is updated on both create and resume.
        if (AppGlobals.isTargetActivity(activity)) {
            AppGlobals.setTargetActive(true);
        }
        AppGlobals.setTopActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        LogUtils.d(new Object[]{"Test", "onActivityStarted: " + activity.toString()});
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!AppGlobals.isTargetActivity(activity)) {
            AppGlobals.setTargetActive(false);
        }
        AppGlobals.setTopActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogUtils.d(new Object[]{"Test", "onActivityStopped: " + activity.toString()});
        // Cleared only if the stopped activity is still the current one. Example: A starts, then B
        // starts (current is B), then A stops, and current stays B.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public void startLocation(LocationHelper.OnLocationListener listener)
    {
        // Location is started only when the configs enable it with a value above 0. The callback
        // here stores each fix through saveLocation.
        if (DataHelper.getConfigs().aLocationEnable > 0) {
            LocationHelper.getInstance().init(this);
            LocationHelper.getInstance().setListener((lat, lon) -> {
                saveLocation(lat,lon);
            });
            LocationHelper.getInstance().start();
        }
    }

    /**
     *  Stores the location with six decimal places.
     */
    private static void saveLocation(double lat,double lon) {
        try {
            // Each coordinate is rounded to six decimals, for example 31.2304 becomes "31.230400".
            // Any formatting or storage exception is swallowed.
            String latitude = String.format("%.6f", lat);
            String longitude = String.format("%.6f", lon);
            LogUtils.dTag("LocationSystemUtils.定位经纬度", new Object[]{latitude, longitude});
            DataHelper.setLat("" + latitude);
            DataHelper.setLon("" + longitude);
        } catch (Exception t) { }
    }

    public void verifyToken() {
        // Null values on either side count as "". When the stored app_sub differs from the
        // resource, ignoring case, the token is cleared and the new sub is stored. For example, a
        // first run with nothing stored and a non-empty resource clears the token.
        String lastSub = DataHelper.getSpAppSub();
        String currentSub = getResources().getString(R.string.app_sub);
        if (lastSub == null) {
            lastSub = "";
        }
        if (currentSub == null) {
            currentSub = "";
        }
        LogUtils.d(new Object[]{"checkToken", lastSub, currentSub, !TextUtils.isEmpty(DataHelper.getToken())});
        if (!currentSub.equalsIgnoreCase(lastSub)) {
            DataHelper.clearToken();
            DataHelper.saveSpAppSub(currentSub);
        }
    }

    public ApiConfig getApiConfig() {
        return apiConfig;
    }

    public void fetchApiDomains() {
        String configUrl = getResources().getString(R.string.T_CHECK_URL);
        // Create an instance of OkHttpClient
        OkHttpClient client = new OkHttpClient();

        // Create a request for the config URL
        Request request = new Request.Builder()
                .url(configUrl)
                .build();

        // Asynchronously send the request and receive the response
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Handle request failure
                LogUtils.e("configUrl", "Network request failed", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // OkHttp runs this callback on a worker thread, so the list and the probe
                    // start are touched off the main thread.
                    String jsonData = response.body().string();
                    LogUtils.d(new Object[]{"configUrl", "JSON data: " + jsonData});
                    try {
                        JsonObject jsonObject = GsonUtils.fromJson(jsonData, JsonObject.class);
                        if (jsonObject!=null && jsonObject.has("data")) {
                            JsonObject data = jsonObject.getAsJsonObject("data");
                            if (data.has("api_domains")) {
                                JsonArray jsonArray = data.get("api_domains").getAsJsonArray();
                                apiDomains.clear();
                                for (int i=0;i<jsonArray.size();i++) {
                                    String domain = jsonArray.get(i).getAsString();
                                    if (!TextUtils.isEmpty(domain)) {
                                        if (!domain.startsWith("http")) {
                                            domain = "https://" + domain;
                                        }
                                        apiDomains.add(domain);
                                    }
                                }
                            }
                        }
                        LogUtils.d(new Object[]{"configUrl", GsonUtils.toJson(apiDomains)});
                        probeDomains();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Request failed
                    LogUtils.e("configUrl", "Unexpected code " + response);
                }
            }
        });
    }

    public void probeDomains() {
        // Each probing round starts over from the first domain.
        domainIndex = 0;
        probeDomain(domainIndex);
    }

    // Checks the status endpoint of each domain in turn; the first that answers becomes the primary domain
    public void probeDomain(int index) {
        // When every domain has been tried without success, the chain ends and primaryDomain keeps
        // its previous value.
        if (index >= apiDomains.size()) {
            return;
        }
        String domain = apiDomains.get(index);
        String statusUrl = domain + "/api/status";

        // Create an instance of OkHttpClient
        OkHttpClient client = new OkHttpClient();

        // Create a request for the status URL
        Request request = new Request.Builder()
                .url(statusUrl)
                .build();

        // Asynchronously send the request and receive the response
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Handle request failure
                LogUtils.e("configUrl", "Network request failed", e);
                // Only an IOException moves on to the next domain. The failed host is recorded
                // before the index advances, so each failed host is recorded once.
                invalidDomains.add(domain);
                domainIndex++;
                probeDomain(domainIndex);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A reply with a non-2xx status only logs and ends the chain without trying the
                // remaining domains.
                if (response.isSuccessful()) {
                    // The first domain that answers successfully wins, and the domains after it
                    // are not probed.
                    primaryDomain = domain;
                    LogUtils.d(new Object[]{"configUrl", "mPrimaryDomain: " + primaryDomain});
                    LogUtils.d(new Object[]{"configUrl", "mInvalidDomainList: " + invalidDomains});
                    // 动态切换api_domain后需要重新登录
                    AppGlobals.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ApiClient.clearApi();
                            initHttpClient();
                            initAppConfig();
                            loginAndSyncUser();

                            // 3 seconds later, report invalid domains
                            AppGlobals.mainHandler.postDelayed(() -> reportInvalidDomains(), 3000);
                        }

                        private void reportInvalidDomains() {
                            Map<String, List<String>> map = new HashMap<>();
                            map.put("domains", invalidDomains);
                            String body = GsonUtils.toJson(map);
                            ApiClient.reportTrackError("api_domain", body, new IDataBack<Object>() {
                                @Override
                                public void onSuccess(Object data) {

                                }

                                @Override
                                public void onFailure(Throwable t, int code, String error) {

                                }
                            });
                        }
                    });
                } else {
                    // Request failed
                    LogUtils.e("configUrl", "Unexpected code " + response);
                }
            }
        });
    }

    public String getPrimaryDomain() {
        return primaryDomain;
    }

    /**
     * Default hooks return null, an empty id or do nothing; subclasses override them to enable the
     * matching behaviour.
     */
    protected TopOnConfig getStatsConfig() {
        return null;
    }

    public String getBuglyAppId() {
        return "";
    }

    public void beforeZenbedexInit() {
    }

    public void setWf(String wf) {
        this.wf = wf;
    }

    public void onActivityReady(Activity activity, boolean ready) {
    }
}
