// Stand-in for the WeChat SDK (a sign-in service, not in this project): no WeChat app is reached. It
// records what the app registers and sends, and hands an answer that stands in an Intent (as WeChat's
// would) to the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

public class IWXAPI {
    public final String appId;
    public boolean registered;
    public final List<BaseReq> sentRequests = new ArrayList<>();

    IWXAPI(String appId) {
        this.appId = appId;
    }

    public boolean registerApp(String appId) {
        registered = this.appId.equals(appId);
        return registered;
    }

    public boolean sendReq(BaseReq req) {
        if (!registered) {
            return false;
        }
        sentRequests.add(req);
        return true;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || intent.getExtras() == null || !intent.hasExtra(SendAuth.KEY_CODE)) {
            return false;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.fromBundle(intent.getExtras());
        handler.onResp(resp);
        return true;
    }
}
