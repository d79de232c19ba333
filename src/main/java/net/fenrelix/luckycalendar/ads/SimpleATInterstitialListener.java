/*
 * Interstitial ad callback that only writes debug logs: load, click, show, close and video start
 * and end events log their name, and those that carry ad info also log it as JSON built by
 * ToponManager.buildAdInfoMap. Load failures add the error description, while video errors log the
 * name alone. A subclass can override single callbacks and keep the rest as logging.
 */
package net.fenrelix.luckycalendar.ads;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;

public class SimpleATInterstitialListener implements ATInterstitialListener {
    /**
     * Shared log tag for every callback; it is static and non-final, so changing it affects all
     * instances.
     */
    static String tag = "SimpleATInterstitialListener";

    @Override
    public void onInterstitialAdLoaded() {
        LogUtils.d(tag, "onInterstitialAdLoaded...");
    }

    @Override
    public void onInterstitialAdLoadFail(AdError adError) {
        // adError must not be null here, because getDesc is called on it.
        LogUtils.d(tag, "onInterstitialAdLoadFail..." + adError.getDesc());
    }

    @Override
    public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
        LogUtils.d(tag, "onInterstitialAdClicked..." + GsonUtils.toJson(ToponManager.buildAdInfoMap(atAdInfo)));
    }

    @Override
    public void onInterstitialAdShow(ATAdInfo atAdInfo) {
        LogUtils.d(tag, "onInterstitialAdShow..." + GsonUtils.toJson(ToponManager.buildAdInfoMap(atAdInfo)));
    }

    @Override
    public void onInterstitialAdClose(ATAdInfo atAdInfo) {
        LogUtils.d(tag, "onInterstitialAdClose..." + GsonUtils.toJson(ToponManager.buildAdInfoMap(atAdInfo)));
    }

    @Override
    public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
        LogUtils.d(tag, "onInterstitialAdVideoStart..." + GsonUtils.toJson(ToponManager.buildAdInfoMap(atAdInfo)));
    }

    @Override
    public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
        LogUtils.d(tag, "onInterstitialAdVideoEnd..." + GsonUtils.toJson(ToponManager.buildAdInfoMap(atAdInfo)));
    }

    @Override
    public void onInterstitialAdVideoError(AdError adError) {
        LogUtils.d(tag, "onInterstitialAdVideoError...");
    }
}
