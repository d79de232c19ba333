/*
 * Native feed ad contract: size the image, load, then show into a FrameLayout; hasMoreAds and
 * destroy deal with loaded ads left over.
 */
package com.ads.core;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * 信息流广告
 */
public abstract interface NativeAd extends BaseAd {

    void setImageSize(int widthDip, int heightDip);

    void show(Activity activity, FrameLayout content);

    void load(Activity activity, AdLoadCallback callback);


    void setListener(NativeAdListener listener);

    void destroy();

    boolean hasMoreAds();
}
