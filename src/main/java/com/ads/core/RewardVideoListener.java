package com.ads.core;

/**
 * 激励视频广告的监听
 */
public class RewardVideoListener {
    public void onShow(AdRecord ad){}
    /**
     * scene and success report the result of the reward report sent after a reward; the default
     * does nothing.
     */
    public void onShowResult(AdRecord ad, String scene, boolean success){}
    public void onReward(AdRecord ad){}
    public void onVideoComplete(AdRecord ad){}
    public void onClose(AdRecord ad){}
    public void onClick(AdRecord ad){}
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
