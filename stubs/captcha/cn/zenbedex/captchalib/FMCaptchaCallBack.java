// Stand-in for the captcha service's SDK (an outside service, not in this project): its answers.
package cn.zenbedex.captchalib;

public interface FMCaptchaCallBack {
    void onReady();

    void onSuccess(String validateToken);

    void onFailed(int code, String msg);
}
