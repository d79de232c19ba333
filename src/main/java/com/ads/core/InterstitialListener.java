/*
 * Interstitial event callbacks that do nothing by default, each given the ad's record, so
 * subclasses override only what they need. markCached and markLoaded both set the same ready flag,
 * so the flag can't tell which event arrived.
 */
package com.ads.core;

/**
 * 插屏广告的监听
 */
public class InterstitialListener {
    public void onShow(AdRecord ad){}
    public void onClick(AdRecord ad){}
    public void onClose(AdRecord ad){}
    public void onVideoComplete(AdRecord ad){};
    public void onVideoStart(AdRecord ad){};
    public void onVideoError(AdRecord ad){};
    public void onSkipVideo(AdRecord ad){};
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
