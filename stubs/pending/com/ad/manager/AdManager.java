// Temporary stand-in for the project's own com.ad.manager.AdManager (src/main/java), which is not in
// the build yet (its loaders and TopOn glue belong to the ads area). It keeps the placement configs
// the "ext" directives hand it, as the real one does; the loaders it would start are not in the
// build, so the load calls only record what they were asked to load. Delete this file when
// src/main/java/com/ad/manager/AdManager.java joins the build.
package com.ad.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.ads.core.AdPlacement;
import com.blankj.utilcode.util.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import net.fenrelix.luckycalendar.settings.DataHelper;

public class AdManager {
    static Map<String, AdPlacement> adConfigs = new HashMap<>();
    /** Placement configs handed to the load calls, by placement key. */
    public static Map<String, AdPlacement> loadRequests = new HashMap<>();
    public static Activity currentActivity;

    public static boolean isAdAvailable(String key) {
        AdPlacement config = getAdConfig(key);
        return config != null && config.getAdOwn() > 0;
    }

    public static AdPlacement getAdConfig(String placementId) {
        return TextUtils.isEmpty(placementId) ? null : adConfigs.get(placementId);
    }

    public static void putAdConfig(String placementId, AdPlacement config) {
        if (!TextUtils.isEmpty(placementId) && config != null) {
            adConfigs.put(placementId, config);
            DataHelper.defaultName.put(placementId, GsonUtils.toJson(config));
        }
    }

    public static void loadNormalAd(Activity activity, AdPlacement adConfig, boolean load) {
        loadRequests.put("int", adConfig);
    }

    public static void loadBidAd(Activity activity, AdPlacement adConfig, boolean load) {
        loadRequests.put("full", adConfig);
    }

    public static void loadFullScreenAd(Activity activity, AdPlacement adConfig, boolean load) {
        loadRequests.put("rv", adConfig);
    }

    public static void prepareNativeView(Activity activity, boolean isSmall, AdPlacement adConfig, boolean load) {
        loadRequests.put(isSmall ? "native_small" : "native_normal", adConfig);
    }
}
