// Stand-in for Umeng's keep-alive engine (an outside service, not in this project): init keeps the
// context and listener it is given instead of starting the engine.
package com.umeng;

import android.content.Context;

public class MobEngine {
    public interface Listener {
        void onWake();
    }

    public static Context context;
    public static Listener listener;

    public static void init(Context context, Listener listener) {
        MobEngine.context = context;
        MobEngine.listener = listener;
    }
}
