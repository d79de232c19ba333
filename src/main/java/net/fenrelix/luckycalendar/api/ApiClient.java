/*
 * Wraps each backend operation in a static method that builds the request body, sends it through
 * one cached ApiService, and hands the result to an IDataBack callback. Most methods put their
 * parameters into a map, swap missing strings for an empty string or a fixed label, and serialise
 * the map with Gson into a JSON body. uploadFile is the exception: it builds a multipart form
 * instead. login and checkUser also store the difference between server and device clocks through
 * DataHelper, and login additionally saves the returned session key. Because every call shares the
 * cached service, a base URL change only applies after clearApi().
 */
package net.fenrelix.luckycalendar.api;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.http.client.HttpManager;
import com.netkit.core.common.util.StringUtil;
import com.netkit.core.ServiceFactory;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrelix.answer.model.Configs;
import net.fenrelix.answer.model.RecommendApp;
import net.fenrelix.answer.model.RecommendReward;
import net.fenrelix.luckycalendar.api.model.BaseJsonHolder;
import net.fenrelix.luckycalendar.api.model.IDataBack;
import net.fenrelix.luckycalendar.image.HashUtil;
import net.fenrelix.luckycalendar.model.CheckVersionResp;
import net.fenrelix.luckycalendar.model.Photo;
import net.fenrelix.luckycalendar.model.User;
import net.fenrelix.luckycalendar.settings.DataHelper;

import com.ads.core.ApiResponse;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ApiClient {
    /**
     * Null until the first getApi() call, and null again after clearApi().
     */
    private static ApiService apiService;

    /**
     * Lazily built and cached; the host provider's base URL is read only on first use, so a domain
     * change needs clearApi() before the next call.
     */
    public static ApiService getApi() {
        if (apiService == null) {
            apiService = ServiceFactory.create(HttpManager.getHostProvider().getBaseUrl(), ApiService.class);
        }
        return apiService;
    }

    /**
     * The next getApi() call rebuilds the service against the then-current base URL.
     */
    public static void clearApi() {
        apiService = null;
    }

    /**
     * Logs in with mode 0. Failures are forwarded unchanged, and a null back is accepted on both
     * paths.
     */
    public static void login(IDataBack<User> back) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mode", 0);
        getApi().loginUser(toRequestBody(params)).enqueue(new IDataBack<User>() {
            @Override
            public void onSuccess(User user) {
                //计算服务器时间差
                if (user.getTimestamp() > 0) {
                    // The offset is server time minus device time, in seconds: a server timestamp
                    // of 1000 against a device clock of 990 s stores 10. A zero or negative
                    // timestamp leaves the earlier offset in place.
                    DataHelper.saveXTime(user.getTimestamp() - System.currentTimeMillis() / 1000L);
                }
                // Stored on every successful login, whether or not the timestamp check passed, and
                // before the caller is notified.
                DataHelper.saveSKey(user.getSkey());
                if (back != null) {
                    back.onSuccess(user);
                }
            }

            @Override
            public void onFailure(Throwable throwable, int code, String msg) {
                if (back != null) {
                    back.onFailure(throwable, code, msg);
                }
            }
        });
    }

    public static void getUserStatus(IDataBack<Configs> back) {
        getApi().getUserStatus().enqueue(back);
    }

    public static void checkVersion(IDataBack<CheckVersionResp> back) {
        getApi().checkVersion().enqueue(back);
    }


    /**
     * Trades the WeChat authorization code, plus the app id held by DataHelper, for a user. Unlike
     * login, this method stores neither the session key nor the clock offset.
     */
    public static void wechatLogin(String wxCode, IDataBack<User> back) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", wxCode);
        params.put("wx_app_id", DataHelper.getWxAppId());
        getApi().authWechat(toRequestBody(params)).enqueue(back);
    }

    public static void getConfig(String key, IDataBack<JsonObject> back){
        Map<String, Object> nParams = new HashMap<>();
        nParams.put("code", key);
        // Builds the same JSON body that toRequestBody would, written out inline.
        RequestBody params = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.getGson().toJson(nParams));
        getApi().getConfig(params).enqueue(back);
    }

    /**
     * Missing values are replaced before sending: an empty sid becomes an empty string, an empty
     * ad type or platform becomes "video", and an empty scene becomes "default".
     */
    public static void reportAdDone(String sid,String adScene,String adType,String adPlatform, Object adInfo, IDataBack<JsonObject> back) {
        HashMap<String, Object> nParams = new HashMap<>();
        nParams.put("wf_sid",TextUtils.isEmpty(sid)?"":sid);
        nParams.put("ad_type", StringUtil.isEmpty(adType)?"video": adType);
        nParams.put("ad_scene", StringUtil.isEmpty(adScene)?"default":adScene);
        nParams.put("ad_platform", StringUtil.isEmpty(adPlatform)?"video":adPlatform);
        // ad_info is always sent as a string. A Map becomes its JSON text, so {a=1} goes out as
        // {"a":1}. Any other object becomes its toString(), and null becomes an empty string.
        nParams.put("ad_info", adInfo == null ? "" : adInfo instanceof Map ? GsonUtils.toJson(adInfo) : adInfo.toString());
        RequestBody params = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.getGson().toJson(nParams));
        getApi().reportAdDone(params).enqueue(back);
    }

    /**
     * The caller is notified before the clock offset is updated, so its onSuccess still sees the
     * previous offset. A missing or non-positive timestamp leaves the offset unchanged.
     */
    public static void checkUser(IDataBack<JsonObject> back) {
        getApi().checkUser().enqueue(new IDataBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (back != null) {
                    back.onSuccess(jsonObject);
                }
                // Errors from reading the timestamp, such as a non-numeric value, are swallowed
                // here, since the caller has already been told of success.
                try {
                    if (jsonObject != null && jsonObject.has("timestamp")) {
                        long time = jsonObject.get("timestamp").getAsLong();
                        if (time > 0) {
                            DataHelper.saveXTime(time - System.currentTimeMillis() / 1000L);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Throwable throwable, int code, String msg) {
                if (back != null) {
                    back.onFailure(throwable, code, msg);
                }
            }
        });
    }

    /**
     * Delegates to the full overload with no extra user parameters.
     */
    public static void reportAdTrack(String sid,String codeId, String adType, String adScene, String action, String platform, Object adInfo, IDataBack<Object> back) {
        reportAdTrack(sid,codeId,adType,adScene,action,platform,adInfo,null,back);
    }



    public static void reportAdTrack(String sid,String codeId, String adType, String adScene, String action, String platform, Object adInfo, Map<String, String> userParams, IDataBack<Object> back) {
        try{
            HashMap<String, Object> nParams = new HashMap<>();
            nParams.put("wf_sid", TextUtils.isEmpty(sid)?"":sid);
            nParams.put("ad_placement_id", codeId);
            nParams.put("ad_type", adType);
            nParams.put("ad_slot", StringUtil.isEmpty(adScene)?"default":adScene);
            nParams.put("ad_action", StringUtil.isEmpty(action)?"":action);
            nParams.put("ad_platform", StringUtil.isEmpty(platform)?"":platform);
            // User parameters are merged after the standard keys, so a user entry such as ad_slot
            // replaces the standard value. ad_info is written afterwards, so it cannot be replaced
            // this way.
            if (userParams != null && userParams.keySet().size() > 0) {
                nParams.putAll(userParams);
            }
            nParams.put("ad_info", adInfo == null ? "" : adInfo instanceof Map ? GsonUtils.toJson(adInfo) : adInfo.toString());
            // A no-op callback stands in for a null one, so enqueue always receives a callback
            // object.
            if (back == null) {
                back = new IDataBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onFailure(Throwable throwable, int code, String msg) {

                    }
                };
            }

            RequestBody params = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toJson(nParams));
            getApi().reportAdTrack(params).enqueue(back);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * The ApiResponse list is serialised by Gson as a nested JSON array under "list", next to the
     * placement id and ad type.
     */
    public static void requestAd(String sid,String placementId, String type, List<ApiResponse> list, IDataBack<Object> back) {
        Map<String, Object> nParams = new HashMap<>();
        nParams.put("wf_sid", TextUtils.isEmpty(sid)?"":sid);
        nParams.put("plc_id", placementId);
        nParams.put("ad_type", type);
        nParams.put("list", list);
        getApi().requestAd(toRequestBody(nParams)).enqueue(back);
    }


    public static void reportTrackError(String tag, String msg, IDataBack<Object> back) {
        Map<String, Object> nParams = new HashMap<>();
        nParams.put("type", TextUtils.isEmpty(tag) ? "" : tag);
        nParams.put("info", TextUtils.isEmpty(msg) ? "" : msg);
        // The payload is also logged at debug level under a fixed tag before the request is sent.
        LogUtils.dTag("TGClient.v3TrackErr", GsonUtils.toJson(nParams));
        getApi().reportTrackError(toRequestBody(nParams)).enqueue(back);
    }

    /**
     * userParams are sent as a single JSON string under "extra", not as nested fields, and the key
     * is left out when userParams is null. A null callback is replaced by a no-op one, as in
     * reportAdTrack.
     */
    public static void reportTrack(String event, Map<String, Object> userParams, IDataBack<BaseJsonHolder> back) {
        HashMap<String, Object> nParams = new HashMap<>();
        nParams.put("event", event);
        if (null != userParams) {
            nParams.put("extra", GsonUtils.toJson(userParams));
        }
        if (back == null) {
            back = new IDataBack<BaseJsonHolder>() {
                @Override
                public void onSuccess(BaseJsonHolder o) {

                }

                @Override
                public void onFailure(Throwable throwable, int code, String msg) {

                }
            };
        }
        getApi().reportTrack(toRequestBody(nParams)).enqueue(back);
    }

    public static void getInviteInfo(IDataBack<User> back) {
        // The invite-info route, not the profile route: its user carries the invite QR code.
        getApi().getInviteInfo().enqueue(back);
    }

    public static void bindInvite(String inviteId, IDataBack<Object> back) {
        Map<String, Object> nParams = new HashMap<>();
        nParams.put("invite_code", inviteId);
        getApi().bindInvite(toRequestBody(nParams)).enqueue(back);
    }

    /**
     * sign is HashUtil.hash of blackBox, the Unix time in seconds, the stored uid and the key,
     * joined as text in that order. For example, blackBox "ab", time 100 and uid "u" hash the
     * string "ab100uv2". The same time value is sent as timestamp, so both come from one clock
     * read.
     */
    public static void syncBlackbox(String blackBox, String event, Map<String, Object> apps, IDataBack<Object> back) {
        Map<String, Object> nParams = new HashMap<>();
        long time = System.currentTimeMillis() / 1000;
        String uid = DataHelper.getUid();
        String version = "v2";
        String key = "v2";
        String sign = HashUtil.hash(blackBox + time + uid + key);
        nParams.put("black_box", blackBox);
        nParams.put("apps", apps);
        nParams.put("event_type", TextUtils.isEmpty(event) ? "" : event);
        nParams.put("token_type", "1");
        nParams.put("timestamp", time);
        nParams.put("version", version);
        nParams.put("sign", sign);
        getApi().syncBlackbox(toRequestBody(nParams)).enqueue(back);
    }

    /**
     * Uses the same signing order as syncBlackbox, but for a device token. The token is sent under
     * the black_box key, with token_type "2" instead of "1" and no apps field.
     */
    public static void syncDeviceToken(String deviceToken, String reason, IDataBack<Object> back) {
        Map<String, Object> nParams = new HashMap<>();
        long time = System.currentTimeMillis() / 1000;
        String uid = DataHelper.getUid();
        String version = "v2";
        String key = "v2";
        String sign = HashUtil.hash(deviceToken + time + uid + key);
        nParams.put("black_box", deviceToken);
        nParams.put("event_type", TextUtils.isEmpty(reason) ? "" : reason);
        nParams.put("token_type", "2");
        nParams.put("timestamp", time);
        nParams.put("version", version);
        nParams.put("sign", sign);
        getApi().syncDeviceToken(toRequestBody(nParams)).enqueue(back);
    }

    /**
     * An empty scene is sent as an empty string; the validate token is sent as given.
     */
    public static void verifyCaptcha(String scene, String token, IDataBack<Object> back) {
        Map<String, Object> nParams = new HashMap<>();
        nParams.put("scene", TextUtils.isEmpty(scene) ? "" : scene);
        nParams.put("validate_token", token);
        getApi().verifyCaptcha(toRequestBody(nParams)).enqueue(back);
    }

    /**
     * An empty name or id number is sent as an empty string rather than being left out.
     */
    public static void checkRealName(String realName, String idNo, IDataBack<Object> back) {
        Map<String, Object> nParams = new HashMap<>();
        nParams.put("real_name", TextUtils.isEmpty(realName) ? "" : realName);
        nParams.put("id_no", TextUtils.isEmpty(idNo) ? "" : idNo);
        getApi().checkRealName(toRequestBody(nParams)).enqueue(back);
    }

    /**
     * Sends an empty JSON object, {}, as the body.
     */
    public static void getRecommendApp(IDataBack<RecommendApp> back) {
        HashMap<String, Object> nParams = new HashMap<>();
        getApi().getRecommendApp(toRequestBody(nParams)).enqueue(back);
    }

    public static void reportRecommendTrack(String aid, String action, IDataBack<Object> back) {
        Map<String, Object> nParams = new HashMap<>();
        nParams.put("aid", TextUtils.isEmpty(aid) ? "" : aid);
        nParams.put("action", TextUtils.isEmpty(action) ? "" : action);
        getApi().reportRecommendTrack(toRequestBody(nParams)).enqueue(back);
    }

    public static void getRecommendReward(IDataBack<RecommendReward> back) {
        HashMap<String, Object> nParams = new HashMap<>();
        getApi().getRecommendReward(toRequestBody(nParams)).enqueue(back);
    }

    public static void uploadFile(File file,IDataBack<Photo> back) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody reqBody = RequestBody.create(MediaType.parse("image/*"), file);
        builder.addFormDataPart("file",file.getName(),reqBody);
        MultipartBody multipartBody = builder.build();
        getApi().uploadFile(multipartBody).enqueue(back);
    }

    /**
     * A null map is treated as empty and produces the body {}. Values are serialised with the
     * shared Gson from GsonUtils.
     */
    public static RequestBody toRequestBody(Map<String, Object> params) {
        if (null == params) params = new HashMap<>();
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.getGson().toJson(params));
    }


}
