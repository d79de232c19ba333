package net.fenrelix.luckycalendar.ads;

import android.app.Activity;

import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.blankj.utilcode.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads TopOn native ads ahead of time, one loader per unit, so a NativeAdContainer can show one
 * at once.
 */
public class AdPreloader {
    static Activity activity;
    static Activity context;
    static Map<String, ATNative> loaders = new HashMap<>();
    static Map<String, Integer> loadStates = new HashMap<>();

    public static void setActivity(Activity activity) {
        AdPreloader.activity = activity;
    }

    public static Activity getContext() {
        return context;
    }

    /**
     * Binds the preloader to a new activity; loaders made for the old one are dropped.
     */
    public static void init(Activity activity) {
        context = activity;
        loaders.clear();
        loadStates.clear();
    }

    /**
     * A unit that is loading or holds a loaded ad is left alone unless force is set.
     */
    public static void preload(final String unitId, final ATNativeNetworkListener listener, boolean force) {
        Integer state = loadStates.get(unitId);
        if (!force && state != null && state != ToponManager.STATUS_IDLE) return;
        ATNative loader = new ATNative(activity, unitId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                loadStates.put(unitId, ToponManager.STATUS_LOADED);
                if (listener != null) listener.onNativeAdLoaded();
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                LogUtils.d("AdPreloader", "onNativeAdLoadFail: " + unitId + ", " + adError.getFullErrorInfo());
                loadStates.put(unitId, ToponManager.STATUS_IDLE);
                if (listener != null) listener.onNativeAdLoadFail(adError);
            }
        });
        loaders.put(unitId, loader);
        loadStates.put(unitId, ToponManager.STATUS_LOADING);
        loader.makeAdRequest();
    }

    /**
     * The loaded ad of the unit, handed out once; null when none is ready.
     */
    public static NativeAd getNativeAd(String unitId) {
        ATNative loader = loaders.get(unitId);
        if (loader == null) return null;
        NativeAd ad = loader.getNativeAd();
        if (ad != null) loadStates.put(unitId, ToponManager.STATUS_IDLE);
        return ad;
    }
}
