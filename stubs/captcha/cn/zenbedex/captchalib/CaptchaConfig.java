// Stand-in for the captcha service's SDK (an outside service, not in this project): the request's settings.
package cn.zenbedex.captchalib;

public class CaptchaConfig {
    String appName;
    String partnerCode;
    boolean hideWebCloseButton;

    public static class Builder {
        private final CaptchaConfig config = new CaptchaConfig();

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder partnerCode(String partnerCode) {
            config.partnerCode = partnerCode;
            return this;
        }

        public Builder tapToClose(boolean tapToClose) {
            return this;
        }

        public Builder openLog(boolean openLog) {
            return this;
        }

        public Builder timeOut(int timeOut) {
            return this;
        }

        public Builder setLanguage(int language) {
            return this;
        }

        public Builder hideCompInfo(boolean hideCompInfo) {
            return this;
        }

        public Builder hideWebCloseButton(boolean hide) {
            config.hideWebCloseButton = hide;
            return this;
        }

        public Builder skipChallenge(boolean skipChallenge) {
            return this;
        }

        public CaptchaConfig build() {
            return config;
        }
    }
}
