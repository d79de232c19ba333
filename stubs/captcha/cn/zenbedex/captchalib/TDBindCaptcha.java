// Stand-in for the captcha service's SDK (an outside service, not in this project): no challenge page
// is fetched. verify() shows a plain dialog; its confirm answers onSuccess with a validate token made
// from the request (partner, app and time), its close button (when not hidden) answers onFailed.
package cn.zenbedex.captchalib;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class TDBindCaptcha {
    public static final int CODE_CLOSED = -1;

    private final Activity activity;
    private final CaptchaConfig config;
    private final FMCaptchaCallBack callBack;

    private TDBindCaptcha(Activity activity, CaptchaConfig config, FMCaptchaCallBack callBack) {
        this.activity = activity;
        this.config = config;
        this.callBack = callBack;
    }

    public static TDBindCaptcha init(Activity activity, CaptchaConfig config, FMCaptchaCallBack callBack) {
        return new TDBindCaptcha(activity, config, callBack);
    }

    public void verify() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Captcha")
                .setCancelable(false)
                .setPositiveButton("Verify", (dialog, which) -> callBack.onSuccess(token()));
        if (!config.hideWebCloseButton) {
            builder.setNegativeButton("Close", (dialog, which) -> callBack.onFailed(CODE_CLOSED, "closed"));
        }
        builder.show();
        callBack.onReady();
    }

    private String token() {
        String request = config.partnerCode + ":" + config.appName + ":" + System.currentTimeMillis();
        return Base64.encodeToString(request.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
