/*
 * Interstitial contract: set a listener, load with a callback, then show on an Activity.
 */
package com.ads.core;

import android.app.Activity;

/**
 * 插屏广告
 */
public abstract interface InterstitialAd extends BaseAd {
    public void show(Activity context);

    public void load(Activity context, AdLoadCallback callback);

    public void setListener(InterstitialListener listener);

}
