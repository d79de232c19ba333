/*
 * Retrofit callback that unwraps the JsonObjectHolder envelope and turns each call into one
 * onSuccess or onFailure on the subclass. After that callback, any ext block on the response is
 * acted on, whether the API code meant success or not. Its flags post EventBus messages and can
 * store a pending refresh value or end the process. Its ad placements are saved in AdManager and
 * preloaded when available. Transport failures and empty bodies are mapped to short user-facing
 * messages through exceptionHandler.
 */
package net.fenrelix.luckycalendar.api.model;

import android.text.TextUtils;

import com.ad.manager.AdManager;
import com.blankj.utilcode.util.LogUtils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import net.fenrelix.answer.model.MessageEvent;
import net.fenrelix.luckycalendar.settings.DataHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public abstract class IDataBack<T> implements Callback<JsonObjectHolder<T>> {

    /**
     * code is the HTTP status for an empty body, the API code for a rejected response, or 103 for
     * a transport failure.
     */
    public abstract void onFailure(Throwable throwable, int code, String msg);
    public abstract void onSuccess(T result);

    @Override
    public void onResponse(Call<JsonObjectHolder<T>> call, Response<JsonObjectHolder<T>> response) {
        // A non-2xx HTTP response has no body and fails with its HTTP status; otherwise only the
        // API code counts.
        if (response.body() == null) {
            HttpException ex = new HttpException(response);
            onFailure(ex, response.code(), exceptionHandler(ex));
            return;
        }
        // Only API code 200 counts as success; the HTTP status is not checked again here.
        if (response.body().getCode() == 200) {
            onSuccess(response.body().getData());
        } else {
            LogUtils.eTag("Api Err", "Http Code: " + response.code() + ", Api Code: " + response.body().getCode() + ", " + call.request().url());
            onFailure(new Exception(response.body().getMsg()), response.body().getCode(), response.body().getMsg());
        }

        // This runs after onSuccess or onFailure has returned, so those callbacks see state from
        // before the ext block is applied.
        if (response.body().getExt() != null) {
            ExtInfo e = response.body().getExt();
            if (!TextUtils.isEmpty(e.refresh_td)) {
                EventBus.getDefault().post(new MessageEvent(1000001, e.refresh_td));
            }
            if (!TextUtils.isEmpty(e.refresh_aliyun)) {
                EventBus.getDefault().post(new MessageEvent(1000002, e.refresh_aliyun));
                // Also kept until a device session is made, so a game screen started later answers it too.
                DataHelper.pendingAliyunRefresh = e.refresh_aliyun;
            }
            if (!TextUtils.isEmpty(e.get_own_app)) {
                EventBus.getDefault().post(new MessageEvent(1000003, e.get_own_app));
            }
            // check user
            if ("1".equalsIgnoreCase(e.user_chk)) {
                EventBus.getDefault().post(new MessageEvent(1000004, 1));
            }
            // 强制退出
            if ("1".equalsIgnoreCase(e.exit)) {
                // Ends the app's own process at once; nothing after this line runs.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            // 激励视频
            if (e.wf_rv != null) {
                AdManager.putAdConfig("rv", e.wf_rv);
                // The config is stored before the availability check, and the load starts only if
                // that check passes.
                if (AdManager.isAdAvailable("rv")) {
                    AdManager.loadRewardVideoAd(AdManager.currentActivity, e.wf_rv, false);
                }
            }
            // 插屏广告
            if (e.wf_int != null) {
                AdManager.putAdConfig("int", e.wf_int);
                if (AdManager.isAdAvailable("int")) {
                    AdManager.loadNormalAd(AdManager.currentActivity, e.wf_int, false);
                }
            }
            // 全屏广告
            if (e.wf_full != null) {
                AdManager.putAdConfig("full", e.wf_full);
                if (AdManager.isAdAvailable("full")) {
                    AdManager.loadFullScreenAd(AdManager.currentActivity, e.wf_full, false);
                }
            }
            // 开屏广告
            if (e.wf_splash != null) {
                // The splash placement is only stored; no load is started here.
                AdManager.putAdConfig("splash", e.wf_splash);
            }
            // 原生广告
            if (e.wf_native != null) {
                AdManager.putAdConfig("native_normal", e.wf_native);
                if (AdManager.isAdAvailable("native_normal")) {
                    // Same call as in the small native block below, except that the second
                    // argument is false here.
                    AdManager.prepareNativeView(AdManager.currentActivity, false, e.wf_native, false);
                }
            }
            // 原生广告（小）
            if (e.wf_native_small != null) {
                AdManager.putAdConfig("native_small", e.wf_native_small);
                if (AdManager.isAdAvailable("native_small")) {
                    AdManager.prepareNativeView(AdManager.currentActivity, true, e.wf_native_small, false);
                }
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObjectHolder<T>> call, Throwable t) {
        LogUtils.eTag("Api Err", t.getMessage() + ", " + call.request().url());
        // Every transport-level failure reports code 103, with its message chosen by
        // exceptionHandler.
        onFailure(t, 103, exceptionHandler(t));
    }

    /**
     * 将异常转换为提示信息
     *
     * @param throwable
     * @return
     */
    public static String exceptionHandler(Throwable throwable) {
        // This default stays for any exception type that no branch below matches, and the first
        // matching branch wins.
        String msg = "未知错误";

        if (throwable instanceof HttpException) {
            msg = convertStatusCode((HttpException) throwable);
        } else if (throwable instanceof UnknownHostException) {
            msg = "网络不可用";
        } else if (throwable instanceof SocketTimeoutException) {
            msg = "请求网络超时";
        } else if (throwable instanceof ParseException || throwable instanceof JSONException) {
            msg = "数据解析错误";
        } else if (throwable instanceof NullPointerException) {
            msg = String.valueOf("请求失败");
        }
        return msg;
    }

    /**
     * Maps a status to a message by range: 404 gives "服务器无法处理请求", 503 gives "服务器处理请求出错", and
     * statuses below 201 or from 600 up fall through to the exception's own message.
     */
    private static String convertStatusCode(HttpException throwable) {
        String msg;
        if (throwable.code() >= 500 && throwable.code() < 600) {
            msg = "服务器处理请求出错";
        } else if (throwable.code() >= 400 && throwable.code() < 500) {
            msg = "服务器无法处理请求";
        } else if (throwable.code() >= 201 && throwable.code() < 400) {
            msg = "请求被重定向到其他页面：<399";
        } else {
            msg = throwable.message();
        }
        return msg;
    }
}
