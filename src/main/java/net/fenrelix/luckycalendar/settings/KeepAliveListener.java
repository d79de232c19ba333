package net.fenrelix.luckycalendar.settings;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.umeng.MobEngine;

/**
 * The listener BaseApplication hands to MobEngine; it only logs when the engine wakes the app.
 */
public class KeepAliveListener implements MobEngine.Listener {
    private final Context context;

    public KeepAliveListener(Context context) {
        this.context = context;
    }

    @Override
    public void onWake() {
        LogUtils.d("KeepAliveListener", "onWake: " + context.getPackageName());
    }
}
