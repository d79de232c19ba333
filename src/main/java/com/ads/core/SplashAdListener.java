/*
 * Splash show, click and close callbacks that do nothing by default; markCached and markLoaded
 * both set the ready flag.
 */
package com.ads.core;

/**
 * 开屏广告的监听
 */
public class SplashAdListener {
    public void onShow(AdRecord ad){}
    public void onClick(AdRecord ad){}
    public void onClose(AdRecord ad){}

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
