package com.ads.core;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 开屏广告的接口
 */
public abstract interface SplashAd extends BaseAd {
    /**
     * The container receives the splash view when it is shown.
     */
    public void show(Activity context, ViewGroup container);

    public void load(Activity context, AdLoadCallback callback);

    public void setListener(SplashAdListener listener);

}
