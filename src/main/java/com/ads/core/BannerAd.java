package com.ads.core;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Banner广告
 */
public abstract interface BannerAd extends BaseAd {
    /**
     * The container receives the banner view when it is shown.
     */
    public void show(Activity context, ViewGroup container);

    public void load(Activity context, AdLoadCallback callback);

    public void setListener(BannerAdListener listener);

}
