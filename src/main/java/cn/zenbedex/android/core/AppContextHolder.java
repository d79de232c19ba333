/*
 * Shared static Context slot that any caller can reach. getContext returns null until init has
 * stored a context.
 */
package cn.zenbedex.android.core;

import android.content.Context;

public class AppContextHolder {

    private static Context appContext;

    public static void init(Context context) {
        // A context is stored only while none is held, so later init calls are ignored; a null
        // argument leaves the slot open for the next call.
        if (null == appContext) {
            appContext = context;
        }
    }

    public static Context getContext() {
        return (appContext);
    }

}
