/*
 * Runs a waterfall of native ad units for one placement and shows the best cached ad inside this
 * frame. preloadAds starts threadCount workers that share one iterator over the placement's units.
 * Each worker loads units in order through a network-specific adapter and stores the results in
 * adCache, with expiry times in cacheExpireTimes, while ApiResponse entries gather in reportQueue.
 * reportAds sends that queue when the last worker finishes. loadAd runs showAd on the main thread;
 * showAd takes the highest-priced enabled cached ad, sends bid results, wraps the caller's
 * listener to add tracking, and shows the ad. If no ad is ready, showAd starts a preload, and a
 * forced call sets pendingReload so the finishing worker calls loadAd again.
 */
package com.ad.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.LogUtils;
import com.ads.core.AdLoadCallback;
import com.ads.core.AdPlacement;
import com.ads.core.AdRecord;
import com.ads.core.AdUnit;
import com.ads.core.ApiResponse;
import com.ads.core.BaseAd;
import com.ads.core.NativeAd;
import com.ads.core.NativeAdListener;
import com.ads.pangle.PangleNativeAd;
import com.kuaishou.adapter.KsFeedAdapter;
import com.lanrovex.ads.PangleNativeExpressAdapter;
import com.ad.mediation.NativeExpressAdAdapter;
import net.fenrelix.luckycalendar.api.ApiClient;
import net.fenrelix.luckycalendar.settings.DataHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.fenrelix.luckycalendar.api.model.IDataBack;

/**
 * Call setAdSize before preloading: adWidth and adHeight go to each adapter through setImageSize,
 * and adHeight becomes this view's layout height when an ad is shown.
 */
public class PoNativeAdView extends FrameLayout {

    /**
     * Bound to the main looper, so showAd and the delayed reload after a show run on the UI thread
     * whichever thread asked for them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * This is the caller's listener, and it may be null. The wrapper built in showAd forwards
     * events to it and null-checks it before every call.
     */
    NativeAdListener nativeListener;

    public AdPlacement getAdConfig() {
        return adConfig;
    }

    /**
     * Swaps in a new placement and enables each cached ad only if its cache key matches, ignoring
     * case, the unit id of some unit in the new config. Ads for units that were dropped stay
     * cached but are disabled, so getBestCachedAd skips them. With a null config or no units,
     * every cached ad is disabled.
     */
    public void setAdConfig(AdPlacement config) {
        adConfig = config;
        Set<String> cacheAdTypeNames = adCache.keySet();
        if (cacheAdTypeNames != null && cacheAdTypeNames.size() > 0) {
            for (String cacheAdTypeName : cacheAdTypeNames) {
                boolean has = false;
                if (config != null && config.getUnits() != null && config.getUnits().size() > 0) {
                    for (int i = 0; i < config.getUnits().size(); i++) {
                        if (cacheAdTypeName.equalsIgnoreCase(config.getUnits().get(i).getUnitId())) {
                            has = true;
                            break;
                        }
                    }
                }
                BaseAd cacheAd = adCache.get(cacheAdTypeName);
                if (cacheAd != null) {
                    cacheAd.setEnabled(has);
                }
            }
        }

    }

    /**
     * When this is null, preloadAds returns at once and reportAds sends nothing. Both sizes stay 0
     * until setAdSize is called.
     */
    AdPlacement adConfig;
    int adWidth;
    int adHeight;

    public void setNativeListener(NativeAdListener nativeListener) {
        this.nativeListener = nativeListener;
    }

    public NativeAdListener getNativeListener() {
        return nativeListener;
    }

    public PoNativeAdView(Context context) {
        super(context);
        initView(context);
    }

    void initView(Context context) {

    }

    /**
     * Each submitted runnable performs one step of one worker, and a worker moves to the next unit
     * by resubmitting itself. threadCount is static, so it is set when the class initializes,
     * before this instance field is built.
     */
    ExecutorService executor = Executors.newFixedThreadPool(threadCount);
    private final static int threadCount = DataHelper.getConfigs().wfNativeThreads;
    /**
     * The ad most recently passed to show; destroy() releases it.
     */
    NativeAd currentAd;
    /**
     * Set by workers when a round ends with a usable ad cached. showAd requires it, together with
     * a non-null best ad, before it shows anything.
     */
    boolean cacheReady = false;
    /**
     * While true, a new round cannot start; loadStartTime lets preloadAds treat a round older than
     * two minutes as stuck.
     */
    boolean loading = false;
    long loadStartTime = 0;
    /**
     * Both maps are keyed by unit id, and every entry added to adCache gets a matching expiry
     * time.
     */
    Map<String, NativeAd> adCache = new ConcurrentHashMap<>();
    Map<String, Long> cacheExpireTimes = new ConcurrentHashMap<>();
    /**
     * Set by a forced showAd that found nothing to show. The worker that finishes the round calls
     * loadAd(activity, false) while it is true, and loadAd clears it again.
     */
    boolean pendingReload = false;
    /**
     * When false, a shown ad does not schedule the next preload.
     */
    boolean preloadEnabled = true;

    public void setEnablePreload(boolean enable) {
        preloadEnabled = enable;
    }

    /**
     * Clears any pending reload and posts showAd, so callers need not be on the main thread.
     * force=true asks for the ad to be shown as soon as the triggered preload completes.
     */
    public void loadAd(final Activity activity, final boolean force) {
        pendingReload = false;
        mainHandler.post(() -> showAd(activity, force));
    }

    private void showAd(Activity activity, boolean force) {
        // cacheReady is read before the lookup, which clears it when it drops an expired entry even
        // though a valid ad is still cached.
        boolean ready = cacheReady;
        NativeAd bestAd = getBestCachedAd();
        if (ready && bestAd != null) {
            // The winner leaves the cache before the loser price is chosen. That keeps it from also
            // counting as the highest losing bid and from being told it lost; one with more
            // creatives goes back in below for a later show.
            Long bestExpireTime = cacheExpireTimes.remove(bestAd.getAdUnit().getUnitId());
            adCache.remove(bestAd.getAdUnit().getUnitId());
            cacheReady = false;
            NativeAd bestCacheAd = getBestCachedAd();
            List<NativeAd> biddingCacheAds = getBiddingCachedAds();
            int winEcpm = bestAd.getPrice();
            // The second-highest enabled cached price is reported as the loss price, or 0 if there
            // is none. For example, a winner at 500 with 300 left in the cache gives
            // sendBidResult(true, 500, 300).
            int fixPrice = bestCacheAd == null ? 0 : bestCacheAd.getPrice();
            // Only bidding ads receive a win notice; waterfall ads are shown without one.
            if (bestAd.isBidReady()) {
                LogUtils.d("Pomelo.PoNativeAdView", "当次竞价成功: " + bestAd.getAdUnit().getUnitId() + ", 竞胜价=" + winEcpm + ", 竞败最高价=" + fixPrice);
                bestAd.sendBidResult(true, winEcpm, fixPrice);
            }
            // Every other bidding ad is a loser. Losers that are not PangleNativeAd are always
            // told they lost and are dropped from the cache. PangleNativeAd losers with an expiry
            // still in the future stay cached without a notice.
            if (biddingCacheAds != null && biddingCacheAds.size() > 0) {
                for (int i = 0; i < biddingCacheAds.size(); i++) {
                    NativeAd cache = biddingCacheAds.get(i);
                    Long long_time = cacheExpireTimes.get(cache.getAdUnit().getUnitId());
                    if (!(cache instanceof PangleNativeAd) ||
                            long_time == null ||
                            long_time < System.currentTimeMillis()) {
                        cache.sendBidResult(false, winEcpm, fixPrice);
                        adCache.remove(cache.getAdUnit().getUnitId());
                        cacheExpireTimes.remove(cache.getAdUnit().getUnitId());
                    }
                }
            }
            // The winner returns with its original expiry only if it can serve another creative
            // and still had an expiry time.
            if (bestAd.hasMoreAds() && bestExpireTime != null) {
                adCache.put(bestAd.getAdUnit().getUnitId(), bestAd);
                cacheExpireTimes.put(bestAd.getAdUnit().getUnitId(), bestExpireTime);
            }
            // Replaces whatever listener the ad had, so each show reports through the current
            // nativeListener and adConfig.
            bestAd.setListener(new NativeAdListener() {
                @Override
                public void onShow(View view, AdRecord adRecord) {
                    super.onShow(view, adRecord);
                    // The frame turns white only once an ad actually shows.
                    setBackgroundColor(Color.parseColor("#ffffff"));
                    if (nativeListener != null) {
                        nativeListener.onShow(view, adRecord);
                    }
                    // Sends an ad_expose event for this placement, with the network id and the ad
                    // details from buildReportParams.
                    ApiClient.reportAdTrack(
                            "",
                            adConfig.getPlacementId(),
                            "native",
                            "",
                            "ad_expose",
                            "" + adRecord.platform,
                            buildReportParams(adRecord),
                            null);
                    // Schedules the next preload after the configured delay, so a fresh ad can be
                    // cached before the next loadAd. A null listener means that round notifies
                    // nobody.
                    if (preloadEnabled) {
                        mainHandler.postDelayed(() -> reloadNext(activity), DataHelper.getConfigs().aNativeAutoLoadDelayMs);
                    }
                }

                private void reloadNext(Activity activity) {
                    preloadAds(activity, null);
                }

                @Override
                public void onClick(View view, AdRecord adRecord) {
                    super.onClick(view, adRecord);
                    if (nativeListener != null) {
                        nativeListener.onClick(view, adRecord);
                    }
                    // Same tracking call as on show, with the event name ad_click.
                    ApiClient.reportAdTrack(
                            "",
                            adConfig.getPlacementId(),
                            "native",
                            "",
                            "ad_click",
                            "" + adRecord.platform,
                            buildReportParams(adRecord),
                            null);
                }

                @Override
                public void onDislike(View view, AdRecord adRecord) {
                    super.onDislike(view, adRecord);
                    if (nativeListener != null) {
                        nativeListener.onDislike(view, adRecord);
                    }
                }

                @Override
                public void onRenderSuccess(View view, AdRecord adRecord) {
                    super.onRenderSuccess(view, adRecord);
                    if (nativeListener != null) {
                        nativeListener.onRenderSuccess(view, adRecord);
                    }
                }

                @Override
                public void onRenderFail(View view, AdRecord adRecord) {
                    super.onRenderFail(view, adRecord);
                    if (nativeListener != null) {
                        nativeListener.onRenderFail(view, adRecord);
                    }
                }
            });
            currentAd = bestAd;
            bestAd.show(activity, this);

            // Only the height is set, and only if the view already has layout params.
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.height = adHeight;
                setLayoutParams(params);
            }
        } else {
            // The preload gets a throwaway listener, so its markCached or markLoaded does not
            // reach nativeListener. For a call without force, nativeListener gets markLoaded
            // straight away.
            preloadAds(activity, new NativeAdListener() {
            });
            pendingReload = force;
            if (!force && nativeListener != null) {
                nativeListener.markLoaded();
            }
        }
    }

    public void preloadAds(Activity activity, NativeAdListener preloadListener) {
        // With an empty cache, a ready flag left from earlier is stale. A round still loading keeps
        // its flag, so no second round starts beside it.
        if (adCache.size() <= 0) {
            cacheReady = false;
        }
        // 1000L * 60 * 2 is 120000 ms. A round started more than two minutes ago is treated as
        // finished, so workers that never completed cannot block new rounds.
        if (loading) {
            if (loadStartTime < System.currentTimeMillis() - 1000L * 60 * 2) {
                loading = false;
            }
        }
        // An early return here does not notify preloadListener.
        if (cacheReady || loading) {
            return;
        }
        if (adConfig == null) {
            return;
        }
        List<AdUnit> units = adConfig.getUnits();

        // The skip counter and back-off deadline start fresh in every round, and all workers of
        // that round share them.
        skipCount.set(0);
        sleepUntil.set(0);
        if (units != null && units.size() > 0) {
            // Every worker pulls from this one iterator under its monitor, so each unit is taken
            // by exactly one worker, in config order.
            Iterator<AdUnit> iterator = units.listIterator();
            synchronized (iterator) {
                loading = true;
                // Each worker increments finishedCount once, right before it stops. The round ends
                // when the count reaches threadCount.
                finishedCount.set(0);
                loadStartTime = System.currentTimeMillis();
                // All threadCount submissions share this same runnable instance; its state is in
                // the captured iterator and the fields.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AdUnit slot;
                            synchronized (iterator) {
                                slot = iterator.hasNext() ? iterator.next() : null;
                            }
                            // The best ad is looked up after the pull: one looked up before it may miss an ad that
                            // another worker cached in between.
                            NativeAd bestCachedAd = getBestCachedAd();
                            // The units are used up, so this worker is done; cacheReady reflects
                            // whether any enabled, unexpired ad is cached.
                            if (slot == null) {
                                if (bestCachedAd != null) {
                                    cacheReady = true;
                                } else {
                                    cacheReady = false;
                                }
                                // Only the last worker to finish clears loading, notifies the
                                // listener once (its ready flag guards this), sends the report and
                                // runs a pending reload.
                                if (finishedCount.incrementAndGet() == threadCount) {
                                    loading = false;
                                    if (preloadListener != null && !preloadListener.ready) {
                                        if (cacheReady) {
                                            preloadListener.markCached();
                                        } else {
                                            preloadListener.markLoaded();
                                        }
                                    }
                                    reportAds();
                                    if (pendingReload) {
                                        loadAd(activity, false);
                                    }
                                }
                                return;
                            }
                            // This is the price cut-off, and it applies only to units with a
                            // positive price. For example, with 500 cached and a unit priced 300,
                            // the worker stops; a unit priced 0 is still loaded.
                            if (bestCachedAd != null && slot.getPrice() > 0 && bestCachedAd.getPrice() > slot.getPrice()) {
                                cacheReady = true;
                                if (finishedCount.incrementAndGet() == threadCount) {
                                    loading = false;
                                    if (preloadListener != null && !preloadListener.ready) {
                                        preloadListener.markCached();
                                    }
                                    reportAds();
                                    if (pendingReload) {
                                        loadAd(activity, false);
                                    }
                                }
                                return;
                            }
                            // An unexpired ad for this unit is kept and the unit is passed over.
                            // An expired one is dropped and loaded again below.
                            if (adCache.containsKey(slot.getUnitId())) {
                                NativeAd ad = adCache.get(slot.getUnitId());
                                Long long_time = cacheExpireTimes.get(slot.getUnitId());
                                if (ad != null && long_time > System.currentTimeMillis()) {
                                    executor.execute(this);
                                    return;
                                } else {
                                    adCache.remove(slot.getUnitId());
                                    cacheExpireTimes.remove(slot.getUnitId());
                                }
                            }
                            // Skip counter and back-off sleep for networks that reported throttling errors
                            if (slot.getNetworkType() == 100 || slot.getNetworkType() == 1) {
                                // The short-circuit decrements skipCount only for units priced
                                // above wfSkipNativeLimit. With skipCount 2, two such units are
                                // passed over and the third loads. After that the counter goes
                                // negative and nothing more is skipped.
                                if (slot.getPrice() > DataHelper.getConfigs().wfSkipNativeLimit && skipCount.getAndDecrement() > 0) {
                                    executor.execute(this);
                                    return;
                                }
                                // This sleep blocks the pool thread itself until sleepUntil, which
                                // delays that worker's load.
                                long sleepMillis = sleepUntil.get() - System.currentTimeMillis();
                                if (sleepMillis > 0) {
                                    try {
                                        Thread.sleep(sleepMillis);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // The unit's network type picks the adapter class. Any other type
                            // leaves adToLoad null, and the unit is passed over.
                            NativeAd adToLoad = null;
                            if (slot.getNetworkType() == 1) {
                                adToLoad = new PangleNativeExpressAdapter(adConfig.getPlacementId(), slot);
                            } else if (slot.getNetworkType() == 7) {
                                adToLoad = new KsFeedAdapter(adConfig.getPlacementId(), slot);
                            } else if (slot.getNetworkType() == 3) {
                                adToLoad = new NativeExpressAdAdapter(adConfig.getPlacementId(), slot);
                            } else if (slot.getNetworkType() == 100) {
                                adToLoad = new PangleNativeAd(adConfig.getPlacementId(), slot);
                            }
                            if (adToLoad != null) {
                                adToLoad.setImageSize(adWidth, adHeight);
                                NativeAd finalAdToLoad1 = adToLoad;
                                // The worker is captured so the async callbacks can resubmit it
                                // once the load has ended.
                                Runnable finalAdToLoad2 = this;
                                adToLoad.load(activity, new AdLoadCallback() {
                                    @Override
                                    public void onCached() {
                                        // Both expiry times are offsets from the moment of
                                        // caching. Bidding ads use wfBiddingCacheValidTime and
                                        // other ads use wfCacheValidTime.
                                        long defaultExpireTime = System.currentTimeMillis() + DataHelper.getConfigs().wfCacheValidTime;
                                        long expireTime = defaultExpireTime;
                                        if (finalAdToLoad1.isBidReady()) {
                                            expireTime = System.currentTimeMillis() + DataHelper.getConfigs().wfBiddingCacheValidTime;
                                        }
                                        adCache.put(slot.getUnitId(), finalAdToLoad1);
                                        cacheExpireTimes.put(slot.getUnitId(), expireTime);
                                        // mode 1 marks a cached load in the report, together with
                                        // the ad's price.
                                        ApiResponse response = new ApiResponse();
                                        response.unitId = slot.getUnitId();
                                        response.mode = 1;
                                        response.networkIndex = slot.getNetworkType();
                                        response.price = finalAdToLoad1.getPrice();
                                        reportQueue.add(response);
                                        // A non-bidding ad that caches ends the round for this
                                        // worker, like the price cut-off. A bidding ad (isBidReady)
                                        // only passes control on, so later units can still outbid
                                        // it.
                                        if (!finalAdToLoad1.isBidReady()) {
                                            cacheReady = true;
                                            if (finishedCount.incrementAndGet() == threadCount) {
                                                loading = false;
                                                if (preloadListener != null && !preloadListener.ready) {
                                                    preloadListener.markCached();
                                                }
                                                reportAds();
                                                if (pendingReload) {
                                                    loadAd(activity, false);
                                                }
                                            }
                                            return;
                                        }
                                        executor.execute(finalAdToLoad2);
                                    }

                                    @Override
                                    public void onError(String code, String message) {
                                        // Back-off applies only to non-bidding ads from the two
                                        // Pangle adapter classes. Code "-8" sets a sleep deadline
                                        // wfSleepMs from now. Any other code is matched against
                                        // wfSkipErrCode split on "_": with "A_b", code "A" and a
                                        // message containing "b" set skipCount to wfSkipTimes. A
                                        // value without "_" never matches.
                                        if (finalAdToLoad1 instanceof PangleNativeAd || finalAdToLoad1 instanceof PangleNativeExpressAdapter) {
                                            if (!finalAdToLoad1.isBidReady()) {
                                                if ("-8".equalsIgnoreCase(code)) {
                                                    sleepUntil.set(System.currentTimeMillis() + (DataHelper.getConfigs().wfSleepMs));
                                                } else {
                                                    String skipErrCode = DataHelper.getConfigs().wfSkipErrCode;
                                                    if (!TextUtils.isEmpty(skipErrCode)) {
                                                        String[] parts = skipErrCode.split("_");
                                                        if (parts.length > 1) {
                                                            if (parts[0].equalsIgnoreCase(code) && message.contains(parts[1])) {
                                                                skipCount.set(DataHelper.getConfigs().wfSkipTimes);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // mode 0 marks a failure. The message is recorded only for
                                        // the Pangle adapters, while the code is always recorded.
                                        ApiResponse response = new ApiResponse();
                                        response.unitId = slot.getUnitId();
                                        response.mode = 0;
                                        response.errorCode = code;
                                        if (finalAdToLoad1 instanceof PangleNativeAd || finalAdToLoad1 instanceof PangleNativeExpressAdapter) {
                                            response.errorMsg = message;
                                        }
                                        response.networkIndex = slot.getNetworkType();
                                        response.price = finalAdToLoad1.getPrice();
                                        reportQueue.add(response);
                                        executor.execute(finalAdToLoad2);
                                    }

                                    // Only onCached counts as a result, so onLoaded does nothing.
                                    @Override
                                    public void onLoaded() {
                                    }
                                });
                            } else {
                                executor.execute(this);
                            }
                        } catch (Exception e) {
                            // A worker that throws passes its unit over, as a failed load does, so
                            // it still walks on and counts itself finished at the end.
                            executor.execute(this);
                        }
                    }
                };
                for (int i = 0; i < threadCount; i++) {
                    executor.execute(runnable);
                }
            }
        }
    }

    /**
     * Returns the highest-priced enabled ad that has not expired, or null. On equal prices, the ad
     * met first in map order wins. Removing entries during the scan is allowed because
     * ConcurrentHashMap iterators are weakly consistent.
     */
    NativeAd getBestCachedAd() {
        NativeAd bestAd = null;
        Set<String> cacheKeySet = adCache.keySet();
        for (String key : cacheKeySet) {
            NativeAd ad = adCache.get(key);
            Long expired = cacheExpireTimes.get(key);
            // Expired entries are removed while the cache is scanned, and cacheReady is cleared,
            // so a show that finds no valid ad left triggers a preload. An entry with no expiry
            // time is never removed here.
            if (expired != null && expired < System.currentTimeMillis()) {
                adCache.remove(key);
                cacheExpireTimes.remove(key);
                cacheReady = false;
                continue;
            }
            if (ad.isEnabled() && (bestAd == null || ad.getPrice() > bestAd.getPrice())) {
                bestAd = ad;
            }
        }
        return bestAd;
    }

    /**
     * This returns the unexpired cached ads that take part in bidding (isBidReady). It also prunes
     * expired entries but, unlike getBestCachedAd, leaves cacheReady alone.
     */
    List<NativeAd> getBiddingCachedAds() {
        Set<String> cacheKeySet = adCache.keySet();
        List<NativeAd> biddingAds = new ArrayList<>();
        for (String key : cacheKeySet) {
            NativeAd ad = adCache.get(key);
            Long expired = cacheExpireTimes.get(key);
            if (expired < System.currentTimeMillis()) {
                adCache.remove(key);
                cacheExpireTimes.remove(key);
                continue;
            }
            if (ad.isBidReady()) {
                biddingAds.add(ad);
            }
        }
        return biddingAds;
    }

    /**
     * Copies four AdRecord fields into the tracking map, with ecpm stored under "v". A null record
     * gives an empty map.
     */
    public static Map<String, Object> buildReportParams(AdRecord plan) {
        Map<String, Object> params = new HashMap<>();
        if (plan != null) {
            params.put("adNetworkPlatformId", plan.platform);
            params.put("adNetworkRitId", plan.networkRitId);
            params.put("v", plan.ecpm);
            params.put("request_id", plan.requestId);
        }
        return params;
    }

    /**
     * skipCount and sleepUntil hold the throttling state set by onError. reportQueue collects one
     * ApiResponse per load attempt until reportAds sends them.
     */
    AtomicInteger skipCount = new AtomicInteger(0);
    AtomicLong sleepUntil = new AtomicLong(0);
    List<ApiResponse> reportQueue = new ArrayList<>();
    final AtomicInteger finishedCount = new AtomicInteger(0);

    /**
     * Sends the queued results for this placement in a single request. The queue is cleared on
     * both success and failure, so no entry is sent twice. If requestAd throws, the exception is
     * swallowed and the queue is kept for the next report.
     */
    void reportAds() {
        if (adConfig == null || reportQueue == null || reportQueue.size() == 0) {
            return;
        }
        try {
            ApiClient.requestAd(
                    "",
                    adConfig.getPlacementId(),
                    adConfig.getAdType(),
                    reportQueue,
                    new IDataBack<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            reportQueue.clear();
                        }

                        @Override
                        public void onFailure(Throwable ex, int errorCode, String msg) {
                            reportQueue.clear();
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * New sizes apply to later loads and to the height set on the next show; ads already cached
     * keep the size they were loaded with.
     */
    public void setAdSize(int width, int height) {
        this.adWidth = width;
        this.adHeight = height;
    }

    /**
     * Removes the child views and destroys the ad last shown, if there is one.
     */
    public void destroy() {
        removeAllViews();
        if (currentAd != null) {
            currentAd.destroy();
        }
    }
}
