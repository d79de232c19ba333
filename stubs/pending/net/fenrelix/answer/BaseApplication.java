// Temporary stand-in for the project's own net.fenrelix.answer.BaseApplication (src/main/java), which
// is not in the build yet (it starts SDKs that have no stand-ins yet). It keeps the instance, the
// ApiConfig and the probed domain, and sets up the HTTP client and DataHelper with the real class's
// initHttpClient/initAppConfig lines (its startup before the privacy notice). Delete this file when
// src/main/java/net/fenrelix/answer/BaseApplication.java joins the build.
package net.fenrelix.answer;

import android.app.Application;
import android.content.Intent;

import com.http.client.HttpManager;

import java.util.ArrayList;
import java.util.List;

import net.fenrelix.luckycalendar.api.header.HeaderInterceptor;
import net.fenrelix.luckycalendar.settings.AppConfig;
import net.fenrelix.luckycalendar.settings.DataHelper;

import okhttp3.Interceptor;

public abstract class BaseApplication extends Application {
    public static BaseApplication instance;
    ApiConfig apiConfig;
    String primaryDomain = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        apiConfig = new ApiConfig(this);
        initHttpClient();
        initAppConfig();
    }

    private void initHttpClient() {
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new HeaderInterceptor());
        HttpManager.init(this, DataHelper.getCurEnv(AppConfig.envIndex), interceptors, apiConfig);
    }

    public void initAppConfig() {
        DataHelper.init(this, apiConfig.getAppId(), apiConfig.getAppName());
    }

    public abstract Intent getLaunchIntent();

    public ApiConfig getApiConfig() {
        return apiConfig;
    }

    public String getPrimaryDomain() {
        return primaryDomain;
    }
}
