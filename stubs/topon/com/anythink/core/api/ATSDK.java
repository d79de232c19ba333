// Stand-in for TopOn's mediation SDK (com.anythink.*): SDK set-up; it keeps what it is given and reaches no server.
package com.anythink.core.api;

import android.content.Context;

import com.anythink.core.common.base.SdkCore;

import java.util.Map;

public class ATSDK {

    static String appId;
    static String appKey;
    static String channel;
    static String subChannel;
    static boolean networkLogDebug;
    static Map<String, Object> customMap;

    /**
     * Fixed text, unlike TopOn's, which gives its version name.
     */
    public static String getSDKVersionName() {
        return "stand-in";
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    /**
     * Empty here; TopOn's logs the networks' integration status.
     */
    public static void integrationChecking(Context context) {
    }

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        ATSDK.appKey = appKey;
        SdkCore.getInstance().setContext(context);
    }

    public static void setChannel(String channel) {
        ATSDK.channel = channel;
    }

    public static void setSubChannel(String subChannel) {
        ATSDK.subChannel = subChannel;
    }

    public static void initCustomMap(Map<String, Object> customMap) {
        ATSDK.customMap = customMap;
    }
}
