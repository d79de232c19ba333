/*
 * Handles WeChat SDK callbacks for this app. onCreate and onNewIntent hand the launching intent to
 * the API object from WechatHelper, which calls back onReq or onResp on this activity. Only login
 * (SendAuth) responses are acted on. Denial and cancellation post MessageEvent(201, 0) on EventBus
 * and report a negative code to the Cocos callback stored in wxLoginCallbackId. Success posts a
 * Weixin object carrying the auth code. onResp finishes the activity whatever response it
 * receives.
 */
package com.ixnetor.yqldty3.wxapi

import android.content.Intent
import android.os.Bundle

import cn.jiguang.share.wechat.WeChatHandleActivity

import com.blankj.utilcode.util.LogUtils
import com.tencent.mm.sdk.modelbase.BaseReq
import com.tencent.mm.sdk.modelbase.BaseResp
import com.tencent.mm.sdk.modelmsg.SendAuth
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler

import net.fenrelix.answer.model.MessageEvent
import net.fenrelix.answer.model.Weixin
import net.fenrelix.bridge.BridgeModel
import net.fenrelix.bridge.CocosBridge
import net.fenrelix.luckycalendar.settings.WechatHelper

import org.greenrobot.eventbus.EventBus

class WXEntryActivity : WeChatHandleActivity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LogUtils.d(
            "Weixin",
            "WXEntryActivity.onCreate..."
        )
        val api = WechatHelper.getWxApi()
        // When getWxApi returns null the intent is skipped, so no onResp arrives and nothing in
        // this class calls finish.
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        LogUtils.d(
            "Weixin",
            "WXEntryActivity.onNewIntent..."
        )
        // Replaces the stored intent so that later getIntent calls return this new intent instead
        // of the one that first started the activity.
        setIntent(intent)
        val api = WechatHelper.getWxApi()
        api?.handleIntent(intent, this)
    }

    /**
     * Requests that WeChat starts are ignored.
     */
    override fun onReq(baseReq: BaseReq) {}

    override fun onResp(baseResp: BaseResp) {
        if (baseResp is SendAuth.Resp) {
            LogUtils.d(
                "Weixin",
                "WXEntryActivity.onResp： " + baseResp.errCode
            )
            // JS gets -2 for a denial and -1 for a cancel. Any other error code falls to the empty
            // else branch: it sends no event and no callback, and the activity still finishes.
            when (baseResp.errCode) {
                BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                    EventBus.getDefault().post(MessageEvent(201, 0))
                    CocosBridge.jsCallback(
                        CocosBridge.wxLoginCallbackId,
                        BridgeModel.instance(-2, "denied", null)
                    )
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    EventBus.getDefault().post(MessageEvent(201, 0))
                    CocosBridge.jsCallback(
                        CocosBridge.wxLoginCallbackId,
                        BridgeModel.instance(-1, "cancel", null)
                    )
                }
                BaseResp.ErrCode.ERR_OK -> {
                    LogUtils.d(
                        "WXEntryActivity",
                        "code received"
                    )
                    // Here errCode is always ERR_OK, and code is the authorization code that
                    // subscribers exchange.
                    val weixin =
                        Weixin(1, baseResp.errCode, baseResp.code)
                    EventBus.getDefault().post(weixin)
                }
                else -> {
                }
            }
        }
        // Runs for every response, including ones that are not SendAuth, so the activity closes
        // once the SDK has delivered any result.
        finish()
    }
}
