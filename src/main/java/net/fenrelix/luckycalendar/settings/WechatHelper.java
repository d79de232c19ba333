package net.fenrelix.luckycalendar.settings;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The app's WeChat client: registered once at start, it asks WeChat to sign the user in; WeChat
 * answers through WXEntryActivity.
 */
public class WechatHelper {
    private static IWXAPI wxApi;

    public static void init(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context, DataHelper.getWxAppId(), true);
        wxApi.registerApp(DataHelper.getWxAppId());
    }

    public static void sendAuth() {
        if (wxApi == null) {
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        wxApi.sendReq(req);
    }

    public static IWXAPI getWxApi() {
        return wxApi;
    }
}
