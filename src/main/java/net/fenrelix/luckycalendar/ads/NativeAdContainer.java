package net.fenrelix.luckycalendar.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;

import net.fenrelix.luckycalendar.api.ApiClient;

/**
 * Shows a TopOn native ad of one unit, taken from AdPreloader.
 */
public class NativeAdContainer extends FrameLayout {
    boolean autoShow = false;
    boolean showMask = false;
    String unitId;
    ATNativeAdView adView;

    public NativeAdContainer(Context context) {
        super(context);
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    /**
     * With the mask the container stays visible over what is behind it while no ad is shown;
     * without it the container is invisible until an ad is rendered.
     */
    public void setShowMask(boolean showMask) {
        this.showMask = showMask;
    }

    /**
     * A preloaded ad is shown at once when autoShow is set. Otherwise a load starts, and if force
     * is set the finished load calls loadAd again.
     */
    public void loadAd(final String unitId, final boolean force) {
        this.unitId = unitId;
        NativeAd ad = autoShow ? AdPreloader.getNativeAd(unitId) : null;
        if (ad != null) {
            show(ad);
            return;
        }
        setVisibility(showMask ? View.VISIBLE : View.INVISIBLE);
        AdPreloader.preload(unitId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                if (force) loadAd(unitId, false);
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
            }
        }, force);
    }

    void show(NativeAd ad) {
        if (adView == null) {
            adView = new ATNativeAdView(getContext());
            addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ad.setNativeEventListener(new SimpleATNativeEventListener() {
            @Override
            public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                ApiClient.reportAdTrack("", unitId, "native", "", "ad_expose", ToponManager.getAdPlatformCode(atAdInfo), ToponManager.buildAdInfoMap(atAdInfo), null);
            }

            @Override
            public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                ApiClient.reportAdTrack("", unitId, "native", "", "ad_click", ToponManager.getAdPlatformCode(atAdInfo), ToponManager.buildAdInfoMap(atAdInfo), null);
            }
        });
        ad.renderAdContainer(adView, null);
        setVisibility(View.VISIBLE);
    }
}
