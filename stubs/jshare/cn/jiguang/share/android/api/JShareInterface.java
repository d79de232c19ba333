// Stand-in for the JShare SDK (a share service, not in this project): no platform is reached. A share
// with an image answers onComplete with the image's size, one without answers onError; both on the
// main looper, after the call returns. Each answer is kept in answers, as "platform action data" or
// "platform error code".
package cn.jiguang.share.android.api;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JShareInterface {
    public static final List<String> answers = new ArrayList<>();

    public static void share(String platformName, ShareParams params, PlatActionListener listener) {
        Platform platform = new Platform(platformName);
        Bitmap image = params.getImageData();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (image == null) {
                answers.add(platformName + " error 40001");
                listener.onError(platform, Platform.ACTION_SHARE, 40001, new IllegalArgumentException("no image"));
                return;
            }
            HashMap<String, Object> data = new HashMap<>();
            data.put("width", image.getWidth());
            data.put("height", image.getHeight());
            answers.add(platformName + " " + Platform.ACTION_SHARE + " " + data);
            listener.onComplete(platform, Platform.ACTION_SHARE, data);
        });
    }
}
