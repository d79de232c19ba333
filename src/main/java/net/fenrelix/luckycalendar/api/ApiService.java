/*
 * Declares each backend endpoint as a Retrofit POST call whose response is wrapped in
 * JsonObjectHolder, with the payload type chosen per method. Methods with a @Body parameter take a
 * RequestBody already built by ApiClient, either JSON or multipart. The parameterless methods post
 * with no body content.
 */
package net.fenrelix.luckycalendar.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import com.netkit.core.ApiHosts;
import com.google.gson.JsonObject;

import net.fenrelix.answer.model.Configs;
import net.fenrelix.answer.model.RecommendApp;
import net.fenrelix.answer.model.RecommendReward;
import net.fenrelix.luckycalendar.api.model.BaseJsonHolder;
import net.fenrelix.luckycalendar.api.model.JsonObjectHolder;
import net.fenrelix.luckycalendar.model.CheckVersionResp;
import net.fenrelix.luckycalendar.model.Photo;
import net.fenrelix.luckycalendar.model.User;

import okhttp3.RequestBody;

/**
 * Lists the api, admin and qa base URLs. ApiClient itself creates the service from the base URL
 * returned by HttpManager's host provider.
 */
@ApiHosts(api = "https://api.service.example", admin = "https://admin.service.example", qa = "https://qa.service.example")
public interface ApiService {

    @POST("/api/v1/user/login")
    Call<JsonObjectHolder<User>> loginUser(@Body RequestBody body);

    @POST("/api/wechat/appauth")
    Call<JsonObjectHolder<User>> authWechat(@Body RequestBody body);

    /**
     * The payload is kept as a raw JsonObject, from which ApiClient.checkUser reads the timestamp
     * field.
     */
    @POST("/api/v3/user/chk")
    Call<JsonObjectHolder<JsonObject>> checkUser();

    @POST("/api/v1/user/profile")
    Call<JsonObjectHolder<User>> getUserProfile();

    @POST("/api/v3/invite/bind")
    Call<JsonObjectHolder<Object>> bindInvite(@Body RequestBody body);

    @POST("/api/v3/invite/myinfo")
    Call<JsonObjectHolder<User>> getInviteInfo();

    /**
     * The tracking result is itself a BaseJsonHolder, nested inside the usual JsonObjectHolder
     * wrapper.
     */
    @POST("/api/v1/track/report")
    Call<JsonObjectHolder<BaseJsonHolder>> reportTrack(@Body RequestBody body);

    @POST("/api/v3/track/err")
    Call<JsonObjectHolder<Object>> reportTrackError(@Body RequestBody body);


    @POST("/api/v1/user/status")
    Call<JsonObjectHolder<Configs>> getUserStatus();

    @POST("/api/v3/ad/req")
    Call<JsonObjectHolder<Object>> requestAd(@Body RequestBody requestBody);

    @POST("/api/v3/device/sync/blackbox")
    Call<JsonObjectHolder<Object>> syncBlackbox(@Body RequestBody requestBody);

    /**
     * Served under v5, while the blackbox sync is under v3, even though ApiClient signs both
     * bodies the same way.
     */
    @POST("/api/v5/device/sync/token")
    Call<JsonObjectHolder<Object>> syncDeviceToken(@Body RequestBody requestBody);

    @POST("/api/v3/td/captcha/verify")
    Call<JsonObjectHolder<Object>> verifyCaptcha(@Body RequestBody requestBody);

    @POST("/api/v3/user/checkrealname")
    Call<JsonObjectHolder<Object>> checkRealName(@Body RequestBody requestBody);

    @POST("/api/config/get")
    Call<JsonObjectHolder<JsonObject>> getConfig(@Body RequestBody requestBody);

    @POST("/api/v1/track/ad")
    Call<JsonObjectHolder<Object>> reportAdTrack(@Body RequestBody requestBody);

    @POST("/api/v3/recommend/ownapp/app")
    Call<JsonObjectHolder<RecommendApp>> getRecommendApp(@Body RequestBody requestBody);

    @POST("/api/v3/recommend/ownapp/track")
    Call<JsonObjectHolder<Object>> reportRecommendTrack(@Body RequestBody requestBody);

    @POST("/api/v3/recommend/ownapp/reward")
    Call<JsonObjectHolder<RecommendReward>> getRecommendReward(@Body RequestBody requestBody);

    /**
     * Returns a raw JsonObject payload, leaving callers to read its fields themselves.
     */
    @POST("/api/v1/ad/done")
    Call<JsonObjectHolder<JsonObject>> reportAdDone(@Body RequestBody requestBody);

    /**
     * Receives the MultipartBody from ApiClient.uploadFile through its RequestBody supertype.
     */
    @POST("/api/file/upload")
    Call<JsonObjectHolder<Photo>> uploadFile(@Body RequestBody body);

    @POST("/api/pkg/version/check")
    Call<JsonObjectHolder<CheckVersionResp>> checkVersion();
}
