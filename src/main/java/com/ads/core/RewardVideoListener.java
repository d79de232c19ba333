package com.ads.core;

/**
 * 激励视频广告的监听
 */
public class RewardVideoListener {
    public void onShow(AdRecord ad){}
    /**
     * errorCode and cached report the result of a splash show attempt; the default does nothing.
     */
    public void onShowResult(AdRecord ad, String errorCode, boolean cached){}
    public void onClick(AdRecord ad){}
    public void onClose(AdRecord ad){}
    public void onSkip(AdRecord ad){}
    public void onRenderFail(AdRecord ad){}
    public void onVideoError(AdRecord ad){}
    /**
     * Set by either mark method and never reset in this class.
     */
    public boolean ready = false;
    public void markCached()
    {
        this.ready = true;
    }
    public void markLoaded()
    {
        this.ready = true;
    }
}
