package net.fenrelix.luckycalendar.api;

import b.b.o;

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
 * Every endpoint below is a POST relative to whichever host ServiceFactory is given; the hosts
 * listed here are only annotation data.
 */
@ApiHosts(api = "https://api.service.example", admin = "https://admin.service.example", qa = "https://qa.service.example")
public interface ApiService {

    /**
     * Login answers with a User whose timestamp and skey the client stores before passing the user
     * on.
     */
    @o(a = "/api/v1/user/login")
    b.b_2<JsonObjectHolder<User>> loginUser(@b.b.a_2 RequestBody body);

    @o(a = "/api/wechat/appauth")
    b.b_2<JsonObjectHolder<User>> authWechat(@b.b.a_2 RequestBody body);

    /**
     * The JSON reply may carry a "timestamp" field that the client uses to refresh the stored
     * clock offset.
     */
    @o(a = "/api/v3/user/chk")
    b.b_2<JsonObjectHolder<JsonObject>> checkUser();

    @o(a = "/api/v1/user/profile")
    b.b_2<JsonObjectHolder<User>> getUserProfile();

    @o(a = "/api/v3/invite/bind")
    b.b_2<JsonObjectHolder<Object>> bindInvite(@b.b.a_2 RequestBody body);

    @o(a = "/api/v3/invite/myinfo")
    b.b_2<JsonObjectHolder<User>> getInviteInfo();

    @o(a = "/api/v1/track/report")
    b.b_2<JsonObjectHolder<BaseJsonHolder>> reportTrack(@b.b.a_2 RequestBody body);

    @o(a = "/api/v3/track/err")
    b.b_2<JsonObjectHolder<Object>> reportTrackError(@b.b.a_2 RequestBody body);


    /**
     * Calls without a parameter send no request body at all.
     */
    @o(a = "/api/v1/user/status")
    b.b_2<JsonObjectHolder<Configs>> getUserStatus();

    @o(a = "/api/v3/ad/req")
    b.b_2<JsonObjectHolder<Object>> requestAd(@b.b.a_2 RequestBody requestBody);

    /**
     * Blackbox and device-token sync share one payload shape and are told apart by token_type, "1"
     * here and "2" on the v5 route.
     */
    @o(a = "/api/v3/device/sync/blackbox")
    b.b_2<JsonObjectHolder<Object>> syncBlackbox(@b.b.a_2 RequestBody requestBody);

    @o(a = "/api/v5/device/sync/token")
    b.b_2<JsonObjectHolder<Object>> syncDeviceToken(@b.b.a_2 RequestBody requestBody);

    @o(a = "/api/v3/td/captcha/verify")
    b.b_2<JsonObjectHolder<Object>> verifyCaptcha(@b.b.a_2 RequestBody requestBody);

    @o(a = "/api/v3/user/checkrealname")
    b.b_2<JsonObjectHolder<Object>> checkRealName(@b.b.a_2 RequestBody requestBody);

    @o(a = "/api/config/get")
    b.b_2<JsonObjectHolder<JsonObject>> getConfig(@b.b.a_2 RequestBody requestBody);

    @o(a = "/api/v1/track/ad")
    b.b_2<JsonObjectHolder<Object>> reportAdTrack(@b.b.a_2 RequestBody requestBody);

    @o(a = "/api/v3/recommend/ownapp/app")
    b.b_2<JsonObjectHolder<RecommendApp>> getRecommendApp(@b.b.a_2 RequestBody requestBody);

    @o(a = "/api/v3/recommend/ownapp/track")
    b.b_2<JsonObjectHolder<Object>> reportRecommendTrack(@b.b.a_2 RequestBody requestBody);

    @o(a = "/api/v3/recommend/ownapp/reward")
    b.b_2<JsonObjectHolder<RecommendReward>> getRecommendReward(@b.b.a_2 RequestBody requestBody);

    @o(a = "/api/v1/ad/done")
    b.b_2<JsonObjectHolder<JsonObject>> reportAdDone(@b.b.a_2 RequestBody requestBody);

    /**
     * This route takes a multipart body rather than the JSON bodies used everywhere else.
     */
    @o(a = "/api/file/upload")
    b.b_2<JsonObjectHolder<Photo>> uploadFile(@b.b.a_2 RequestBody body);

    @o(a = "/api/pkg/version/check")
    b.b_2<JsonObjectHolder<CheckVersionResp>> checkVersion();
}
