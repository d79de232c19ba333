package com.ads.core;

import android.app.Activity;

/**
 * 开屏广告的接口
 */
public interface SplashAd extends BaseAd {


    /**
     * Does nothing here; it only adds the splash show, load and listener calls to BaseAd.
     */
    public void show(Activity context);

    public void load(Activity context, AdLoadCallback callback);


    public void setListener(SplashAdListener listener);

}
