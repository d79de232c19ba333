package net.fenrelix.answer.model;

import java.util.Map;

/**
 * Server-side switches from the user status call: ad show and load rules (a*), waterfall loading
 * (wf*), field-name maps for ad info (key*) and app flags.
 */
public class Configs {
    public int audit;
    public int need_wx_login;
    public int aNeedWxLoginSplash;
    public int aShareMode;
    public int aLocationEnable;
    public int aQuestionnaireCheck;
    public long aSplashMinMs;
    public int aSplashClickCloseEcpm;
    // Until the server's config says otherwise, the security-SDK sync repeats every ten minutes.
    public long aZenbedexRefreshInterval = 10 * 60 * 1000L;
    public int aNativeShowBig;
    public int aNativeShowSmall;
    public long aNativeAutoLoadDelayMs;

    public int aIntShowCheck;
    public long aIntShowLimitMs;
    public int aIntShowLimitSkipTimes;
    public int aIntShowLimitSkipTimesStartup;
    public int aIntLoadOnPlayStart;
    public long aIntLoadOnPlayStartDelayMs;

    public int aFullShowCheck;
    public long aFullShowLimitMs;
    public int aFullShowLimitSkipTimes;
    public int aFullShowLimitSkipTimesStartup;
    public int aFullLoadOnPlayStart;
    public long aFullLoadOnPlayStartDelayMs;

    public int aRvShowCheck;
    public long aRvShowLimitMs;
    public int aRvShowLimitSkipTimes;
    public int aRvShowLimitSkipTimesStartup;
    public int aRvLoadOnPlayStart;
    public long aRvLoadOnPlayStartDelayMs;

    public int wfEnableTopon;
    public int wfErrMsg;
    public long wfCacheValidTime;
    public long wfBiddingCacheValidTime;
    public long wfSleepMs;
    public String wfSkipErrCode;
    public int wfSkipTimes;
    public int wfSkipRvLimit;
    public int wfSkipIntFullLimit;
    public int wfSkipSplashLimit;
    public int wfSkipNativeLimit;
    public long wfRvCsjIntervalMs;
    // Worker threads of each waterfall until the server's config says otherwise.
    public int wfRvThreads = 2;
    public int wfIntFullThreads = 2;
    public int wfSplashThreads = 2;
    public int wfNativeThreads = 2;

    public String key2;
    public Map<String, String> key1Config;
    public Map<String, String> key3Config;

    public boolean isAudit() {
        return audit > 0;
    }
}
