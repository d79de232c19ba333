package net.fenrelix.luckycalendar.image;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;

import java.lang.ref.WeakReference;

/**
 * Process-wide state: the main-thread handler, the activity on top, and whether the game screen (the
 * target activity) is the active one.
 */
public class AppGlobals {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static WeakReference<Activity> topActivity = new WeakReference<>(null);
    private static boolean targetActive;

    public static boolean isTargetActivity(Activity activity) {
        return activity instanceof AppActivity;
    }

    public static void setTargetActive(boolean active) {
        targetActive = active;
    }

    public static void setTopActivity(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }
}
