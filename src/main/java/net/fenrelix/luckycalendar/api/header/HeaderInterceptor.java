/*
 * OkHttp interceptor that rebuilds each outgoing request with a JSON Content-Type and with device,
 * user and app headers read from DataHelper. Bodies that are neither form nor multipart also get a
 * signature. The signature string is built from the body's top-level primitive JSON fields in key
 * order, followed by a timestamp offset by DataHelper.xTime and by DataHelper.sKey, and is hashed
 * by HashUtil.computeSign. Any exception in this work is logged and swallowed, so the request
 * still proceeds with whatever headers were added before the failure.
 */
package net.fenrelix.luckycalendar.api.header;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import net.fenrelix.answer.BaseApplication;
import net.fenrelix.luckycalendar.image.HashUtil;
import net.fenrelix.luckycalendar.settings.DataHelper;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 统一管理网络请求头
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // header replaces any existing Content-Type, unlike addHeader below, which appends.
        builder.header("Content-Type", "application/json");

        try {

            HttpUrl httpUrl = request.url();
            String path = httpUrl.encodedPath();

            // Only paths that contain "login" anywhere, for example "/user/login", also get the
            // x-ua header.
            addDeviceHeaders(builder, path.contains("login"));


            RequestBody requestBody = request.body();
            // A request without a body, such as a GET, passes null to writeTo, which throws; the
            // catch logs it and the request goes out without x-sign and x-timestamp.
            if (!(requestBody instanceof FormBody) && !(requestBody instanceof MultipartBody)) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                String jsonStr = buffer.readUtf8();
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(jsonStr)) {
                    JsonObject jsonObject = GsonUtils.fromJson(jsonStr, JsonObject.class);
                    if (jsonObject != null) {
                        // TreeMap keeps its keys in ascending string order, and that fixes the
                        // order of the pairs in the signature string.
                        SortedMap<String, String> sm = new TreeMap<>();
                        for (String key : jsonObject.keySet()) {
                            JsonElement element = jsonObject.get(key);
                            // Nested objects, arrays and JSON null are not primitives, so they are
                            // left out of the signature.
                            if (element.isJsonPrimitive()) {
                                String value = element.getAsJsonPrimitive().getAsString();
                                sm.put(key, value);
                            }
                        }

                        Set<String> keys = sm.keySet();
                        for (String key : keys) {
                            String value = sm.get(key);
                            // Empty values are skipped, so {"b":"2","a":"1","c":""} yields
                            // "a=1&b=2&" before the timestamp and key are added.
                            if (!TextUtils.isEmpty(value)) {
                                sb.append(key).append("=").append(value).append("&");
                            }
                        }
                    }
                }

                // Seconds since the epoch plus the DataHelper.xTime offset; the same value is both
                // signed and sent in x-timestamp.
                long currentSecond = System.currentTimeMillis() / 1000 + DataHelper.xTime;
                sb.append(currentSecond).append("&").append(DataHelper.sKey);

                // sign (字典序) : key1=value1&key2=value2&(时间戳)&(key)

                addHeader(builder, "x-sign", HashUtil.computeSign(sb.toString()));
                addHeader(builder, "x-timestamp", String.valueOf(currentSecond));
            }
        } catch (Exception e){
            LogUtils.dTag("HeaderInterceptor.RequestBody error", e.getMessage());
        }



        return chain.proceed(builder.build());
    }

    void addDeviceHeaders(Request.Builder rb, boolean isLoginRequest) {
        if (isLoginRequest) {
            addHeader(rb, "x-ua", DataHelper.userAgent);
        }
        addHeader(rb, "x-uid", DataHelper.getUid());
        addHeader(rb, "x-token", String.format("Bearer %s", DataHelper.getToken()));

        addHeader(rb, "x-android-id", DataHelper.deviceId);
        addHeader(rb, "x-open-udid", DataHelper.webViewUa);
        addHeader(rb, "x-oaid", DataHelper.oaid);
        addHeader(rb, "x-imei", DataHelper.imei);
        addHeader(rb, "x-imei-sub", DataHelper.imsi);
        addHeader(rb, "x-device-id", DataHelper.androidId);
        addHeader(rb, "x-device-name", DataHelper.brand);
        addHeader(rb, "x-device-model", DataHelper.model);
        addHeader(rb, "x-os-version", DataHelper.osVersion);
        addHeader(rb, "x-rom-version", DataHelper.macAddress);
        addHeader(rb, "x-rom-name", DataHelper.ipAddress);

        addHeader(rb, "x-screen-size", DataHelper.screenSize);
        addHeader(rb, "x-network", DataHelper.networkType);
        addHeader(rb, "x-city-code", DataHelper.cityCode);
        addHeader(rb, "x-lng", DataHelper.lon);
        addHeader(rb, "x-lat", DataHelper.lat);

        // app
        addHeader(rb, "x-app-id", DataHelper.appId);
        addHeader(rb, "x-app-version", DataHelper.appVersionName);
        addHeader(rb, "x-pkg", DataHelper.appVersionCode);
        addHeader(rb, "x-sc", DataHelper.installChannel);
        addHeader(rb, "x-sc2", DataHelper.channelId);
        // Reading the string resource needs the application instance, so x-app-sub is left out
        // until that instance is set.
        if(BaseApplication.instance != null)
            addHeader(rb, "x-app-sub", BaseApplication.instance.getResources().getString(net.fenrelix.core.R.string.app_sub));
    }

    /**
     * Null or empty values add no header, so absent device fields do not appear in the request.
     */
    void addHeader(Request.Builder rb, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            rb.addHeader(key, value);
        }
    }
}
