package com.ads.core;

import android.app.Activity;

/**
 * 激励视频广告的接口
 */
public interface RewardVideoAd extends BaseAd {


    /**
     * Does nothing here; it only adds the rewarded video show, load and listener calls to BaseAd.
     */
    public void show(Activity context);

    public void load(Activity context, AdLoadCallback callback);


    public void setListener(RewardVideoListener listener);

}
