// Stand-in for the WeChat SDK (a sign-in service, not in this project): the base of a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
