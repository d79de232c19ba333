/*
 * Forwards analytics events to Umeng's MobclickAgent, either a bare event name or a name with
 * string parameters.
 */
package net.fenrelix.luckycalendar.image;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Sends the app's analytics events.
 */
public class EventTracker {

    public static void onEvent(Context context, String eventName) {
        MobclickAgent.onEvent(context, eventName);
    }

    public static void onEvent(Context context, String eventName, Map<String, String> params) {
        MobclickAgent.onEvent(context, eventName, params);
    }
}
