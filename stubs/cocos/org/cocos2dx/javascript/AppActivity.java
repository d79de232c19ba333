// Stand-in for the Cocos2d-x engine's AppActivity (the engine is not in this project): an Activity
// whose GL thread is the main thread, so the app's calls to the game run in order on the main looper.
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AppActivity extends Activity {
    private final Handler glHandler = new Handler(Looper.getMainLooper());

    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }
}
