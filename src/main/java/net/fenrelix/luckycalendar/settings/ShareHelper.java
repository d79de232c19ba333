/*
 * Every share goes to the WeChat platform through JShareInterface. The params and the listener
 * pass through unchanged, so the SDK's result reaches the caller's listener.
 */
package net.fenrelix.luckycalendar.settings;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.wechat.Wechat;

/**
 * Shares to WeChat through the share SDK.
 */
public class ShareHelper {

    public static void share(ShareParams params, PlatActionListener listener) {
        JShareInterface.share(Wechat.Name, params, listener);
    }
}
