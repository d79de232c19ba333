/*
 * Loads a batch of SDK native express ad views and shows them one at a time behind the NativeAd
 * interface. load checks the unit ids, waits for the shared SDK start, creates the SDK loader once
 * with a size from setImageSize, and queues the views it returns. show takes the head of that
 * queue as the current view, renders it and places it at the bottom of the caller's container.
 * Pricing reads the eCPM of the current view or, before any show, of the queued head. destroy
 * releases the current view and every queued one.
 */
package com.ad.mediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ads.core.AdLoadCallback;
import com.ads.core.AdRecord;
import com.ads.core.AdUnit;
import com.ads.core.NativeAd;
import com.ads.core.NativeAdListener;
import com.ads.core.SdkInitCallback;
import com.blankj.utilcode.util.SizeUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeExpressAdAdapter implements NativeAd {

    AdUnit adSlot;
    NativeAdListener adListener;
    AdLoadCallback loadCallback;

    NativeExpressAD nativeExpressAd;
    /**
     * The view taken from the queue by the latest show; bid results are sent to this view only.
     */
    NativeExpressADView adView;

    String posId;
    boolean loaded = false;
    boolean soundEnabled = true;
    AdRecord adReport;


    /**
     * Loaded views not yet shown, in the order the SDK returned them; each successful load
     * replaces the list, and pollAdView removes from the front.
     */
    List<NativeExpressADView> adViews;

    /**
     * Pixel size from setImageSize, converted to dp when the SDK loader is created; both stay 0
     * until set.
     */
    int width;
    int height;

    public NativeExpressAdAdapter(String posId, AdUnit adSlot) {
        this.posId = posId;
        this.adSlot = adSlot;
        this.adReport = this.buildAdReport();
    }

    @Override
    public AdUnit getAdUnit() {
        return this.adSlot;
    }

    @Override
    public void setListener(NativeAdListener listener) {
        this.adListener = listener;
    }

    /**
     * Must be called before the first load: the size is fixed into the loader when it is created,
     * and later loads reuse that loader.
     */
    @Override
    public void setImageSize(int width, int height) {
        this.height = height;
        this.width = width;
    }

    @Override
    public void load(Activity activity, AdLoadCallback callback) {
        // Stored so that the loader's listener, built once, reports to this latest callback.
        this.loadCallback = callback;
        String appId = this.adSlot.getAppId();
        final String slotId = this.adSlot.getUnitId();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(slotId)) {
            if (callback != null) {
                callback.onError("-1", "empty app id or slot id");
            }
            return;
        }
        GdtSdkInitializer.getInstance().initSdk(activity, appId, new SdkInitCallback() {
            @Override
            public void onInitSuccess() {
                // The loader and its listener are built once; later loads reuse them, and results
                // go to whichever callback and listener the fields hold when the SDK responds.
                if (nativeExpressAd == null) {
                    nativeExpressAd = new NativeExpressAD(activity, new ADSize(SizeUtils.px2dp(width), SizeUtils.px2dp(height)), slotId, new NativeExpressAD.NativeExpressADListener() {
                        @Override
                        public void onADLoaded(List<NativeExpressADView> list) {
                            if (list == null || list.size() == 0) {
                                if (loadCallback != null) {
                                    // A null or empty list counts as a failed load with code 404
                                    // and leaves any earlier queue in place.
                                    loadCallback.onError("404", "广告数据为空");
                                }
                                return;
                            }
                            loaded = true;
                            // Replaces the queue rather than appending to it.
                            adViews = list;
                            if (adReport != null) {
                                // Runs after adViews is set so getPrice can see the queued head:
                                // with a unit price of -1 the record takes that view's eCPM.
                                adReport.ecpm = getPrice();
                            }
                            if (loadCallback != null) {
                                loadCallback.onLoaded();
                                loadCallback.onCached();
                            }
                        }

                        @Override
                        public void onRenderFail(NativeExpressADView nativeExpressADView) {
                            if (adListener != null) {
                                adListener.onRenderFail(nativeExpressADView, getAdReport());
                            }
                        }

                        @Override
                        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                            if (adListener != null) {
                                adListener.onRenderSuccess(nativeExpressADView, getAdReport());
                            }
                        }

                        @Override
                        public void onADExposure(NativeExpressADView nativeExpressADView) {
                            if (adListener != null) {
                                adListener.onShow(nativeExpressADView, getAdReport());
                            }
                        }

                        @Override
                        public void onADClicked(NativeExpressADView nativeExpressADView) {
                            if (adListener != null) {
                                adListener.onClick(nativeExpressADView, getAdReport());
                            }
                        }

                        @Override
                        public void onADClosed(NativeExpressADView nativeExpressADView) {
                            if (adListener != null) {
                                // A closed express view is reported to the listener as a dislike,
                                // not as a close.
                                adListener.onDislike(nativeExpressADView, getAdReport());
                            }
                        }

                        @Override
                        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            if (loadCallback != null) {
                                loadCallback.onError("" + adError.getErrorCode(), adError.getErrorMsg());
                            }
                        }

                    });
                }

                // Unlike the loader, the video options are applied again on every load, always
                // with muted autoplay.
                nativeExpressAd.setVideoOption(new VideoOption.Builder().
                        setAutoPlayPolicy(1)
                        .setAutoPlayMuted(true)
                        .build());

                nativeExpressAd.loadAD(2);
            }

            @Override
            public void onInitFail(String reason) {
                if (callback != null) {
                    callback.onError("-1", reason);
                }
            }
        });
    }

    @Override
    public void show(Activity activity, FrameLayout container) {
        // The head is removed from the queue before the checks below, so even when nothing is
        // shown, for instance with a null container, that view becomes the current view.
        this.adView = this.pollAdView();
        // Nothing is shown unless a load has succeeded, a view was queued and a container was
        // given.
        if (this.nativeExpressAd != null && this.adView != null && container != null && this.loaded) {
            // The container is emptied first so that this ad view is its only child.
            container.removeAllViews();
            // For views whose pattern type is 2, an empty media listener is attached, so none of
            // their video callbacks are forwarded.
            if (adView.getBoundData().getAdPatternType() == 2) {
                adView.setMediaListener(new NativeExpressMediaListener() {
                    @Override
                    public void onVideoInit(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onVideoLoading(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onVideoCached(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {

                    }

                    @Override
                    public void onVideoStart(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onVideoPause(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onVideoComplete(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {

                    }

                    @Override
                    public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

                    }
                });
            }
            // Full container width, height from content, pinned to the container's bottom edge
            // with no margins.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.leftMargin = 0;
            layoutParams.bottomMargin = 0;
            // The view is rendered before it is added; render outcomes come back through the
            // loader listener's onRenderSuccess and onRenderFail.
            adView.render();
            container.addView(adView, layoutParams);
        }
    }

    /**
     * Built in the constructor while no view exists, so the initial ecpm is the unit's configured
     * price, for instance -1 for a bidding unit until onADLoaded refreshes it.
     */
    AdRecord buildAdReport() {
        if (this.adSlot != null) {
            AdRecord adReport = new AdRecord();
            adReport.platform = this.adSlot.getNetworkType();
            adReport.adSlotId = this.posId;
            adReport.networkRitId = this.adSlot.getUnitId();
            adReport.ecpm = this.getPrice();
            adReport.ad = this;
            return adReport;
        }
        return null;
    }

    AdRecord getAdReport() {
        return this.adReport;
    }

    /**
     * Removes and returns the first queued view, or null when the queue is missing or empty.
     */
    NativeExpressADView pollAdView() {
        NativeExpressADView adView = null;
        if (this.adViews != null && this.adViews.size() > 0) {
            adView = this.adViews.get(0);
            this.adViews.remove(0);
        }
        return adView;
    }

    /**
     * Checks the current view first and falls back to the queued head without removing it, so a
     * bidding unit is ready right after a load, before any show.
     */
    @Override
    public boolean isBidReady() {
        NativeExpressADView nativeExpressADView = this.adView;
        if (nativeExpressADView == null && this.adViews != null && this.adViews.size() > 0) {
            nativeExpressADView = this.adViews.get(0);
        }
        // a slot price of -1 means the price comes from the loaded ad's eCPM
        return nativeExpressADView != null && this.getAdUnit() != null && this.getAdUnit().getPrice() == -1;
    }

    /**
     * Reads the eCPM of the same view isBidReady checks, which can be a queued view not yet shown.
     */
    public int getEcpm() {
        NativeExpressADView view = this.adView;
        if (view == null && this.adViews != null && this.adViews.size() > 0) {
            view = this.adViews.get(0);
        }
        if (this.isBidReady() && view != null) {
            return view.getECPM();
        }
        return 0;
    }

    @Override
    public int getPrice() {
        if (this.isBidReady()) {
            return this.getEcpm();
        }
        if (this.getAdUnit() != null) {
            return this.getAdUnit().getPrice();
        }
        return 0;
    }

    @Override
    public void sendBidResult(boolean isWin, int cpm, int otherBiddingCpm) {
        // Unlike isBidReady, this needs a view already taken by show; a bidding unit that is ready
        // only through its queued head gets no notification.
        if (this.isBidReady() && this.adView != null) {
            if (isWin) {
                Map<String, Object> adData = new HashMap<String, Object>();
                // On a win, cpm is the expected cost and otherBiddingCpm the best losing bid; on a
                // loss, cpm is the winning price and the other entries are fixed codes.
                adData.put("expectCostPrice", cpm);
                adData.put("highestLossPrice", otherBiddingCpm);
                this.adView.sendWinNotification(adData);
            } else {
                Map<String, Object> adData = new HashMap<String, Object>();
                adData.put("winPrice", cpm);
                adData.put("lossReason", 1);
                adData.put("adnId", 2);
                this.adView.sendLossNotification(adData);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only stored for isEnabled; the video options set in load are muted whatever this flag
        // holds.
        this.soundEnabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return this.soundEnabled;
    }

    /**
     * Releases the current view first, then pollAdView drains the queue so each remaining view is
     * destroyed once; the loop ends with adView null.
     */
    @Override
    public void destroy() {
        if (this.adView != null) {
            adView.destroy();
            adView = null;
        }
        while ((adView = this.pollAdView()) != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean hasMoreAds() {
        // Counts queued views only: with two queued it returns true, and with one left it returns
        // false.
        return this.adViews != null && this.adViews.size() > 1;
    }

}
