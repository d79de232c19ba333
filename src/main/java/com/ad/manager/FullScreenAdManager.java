/*
 * Runs a multi-threaded waterfall that loads interstitial and full-screen ads from several ad
 * networks into a cache keyed by unit id, with an expiry time per entry, and shows the
 * highest-priced enabled ad in it. applyAdRequest sets the placement whose units drive loadAds and
 * enables or disables ads already cached. showAd moves to the main thread, takes the best cached
 * ad, sends bid win and loss results, and displays it; with no ready ad it starts a load and shows
 * once the waterfall finishes. Load outcomes queue in pendingReports, and reportPending sends them
 * as one batch when the waterfall ends. showAdWithPlacement wraps the caller's listener to report
 * expose, click and close events and to reload after play starts or ends.
 */
package com.ad.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;

import com.ads.core.AdLoadCallback;
import com.ads.core.AdPlacement;
import com.ads.core.AdRecord;
import com.ads.core.AdUnit;
import com.ads.core.ApiResponse;
import com.ads.core.BaseAd;
import com.ads.core.InterstitialAd;
import com.ads.core.InterstitialListener;
import com.lanrovex.ads.PangleFullScreenAdapter;
import com.kuaishou.adapter.KsInterstitialAdapter;
import com.ad.mediation.InterstitialAdAdapter;
import com.ad.mediation.RewardVideoAdAdapter;
import com.ads.pangle.PangleInterstitialAd;
import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.kwad.sdk.core.response.model.AdInfo;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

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

import net.fenrelix.luckycalendar.api.ApiClient;
import net.fenrelix.luckycalendar.api.model.IDataBack;
import net.fenrelix.luckycalendar.image.AdReflection;
import net.fenrelix.luckycalendar.image.AppGlobals;
import net.fenrelix.luckycalendar.settings.DataHelper;

public class FullScreenAdManager {

    /**
     * Read once when the class is initialised, so every instance uses the same count. The pool
     * size, the number of workers loadAds starts, and the value the completion counters are
     * compared against all come from this field.
     */
    private static final int threadCount = DataHelper.getConfigs().wfIntFullThreads;

    /**
     * showAd posts through this main-looper handler, so tryShowCachedAd and ad.show run on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Each instance owns a fixed pool of threadCount threads. loadAds submits threadCount copies
     * of one worker Runnable, and each worker resubmits itself to pull the next unit.
     */
    ExecutorService executor = Executors.newFixedThreadPool(threadCount);
    /**
     * Workers set it when a cached ad outbids the next unit or the waterfall ends with an ad. It
     * is cleared when an expired entry is evicted or an ad is taken for showing, and
     * tryShowCachedAd needs both this flag and a non-null best ad.
     */
    boolean hasReadyAd = false;
    boolean loading = false;
    /**
     * loadAds treats a load that started more than 120 seconds ago as stale and clears loading, so
     * a waterfall that never finished cannot block later loads.
     */
    long loadStartTime = 0;
    AdPlacement adRequest;

    /**
     * adCache and adExpireTimes share keys and are updated together. The second map holds the
     * epoch millis after which an entry is evicted, and getBestReadyAd keeps an entry that has no
     * expiry.
     */
    Map<String, InterstitialAd> adCache = new ConcurrentHashMap<>();
    Map<String, Long> adExpireTimes = new ConcurrentHashMap<>();
    /**
     * Set to wfSkipTimes after a matching load error. While it is positive, units of type 1 or 100
     * priced above wfSkipIntFullLimit are passed over, and each pass uses up one count.
     */
    AtomicInteger skipCount = new AtomicInteger(0);
    /**
     * Epoch millis set after error code "-8". A worker about to load a type 1 or 100 unit sleeps
     * until then.
     */
    AtomicLong sleepUntil = new AtomicLong(0);
    /**
     * Set when a show was asked for and no ad was ready. The worker that ends the waterfall calls
     * showAd again with loading turned off, so the ad is shown or the caller is told markLoaded,
     * with no second load.
     */
    boolean pendingShow = false;
    boolean playing = false;
    /**
     * Results gathered across all workers since the last flush. reportPending sends them and
     * clears the list in both callbacks.
     */
    List<ApiResponse> pendingReports = new ArrayList<>();
    /**
     * successCount counts non-bidding loads and attemptCount counts workers that have stopped, and
     * whichever reaches threadCount first ends the waterfall. Example: with threadCount 3, three
     * non-bidding successes end it even while units remain.
     */
    final AtomicInteger successCount = new AtomicInteger(0);
    final AtomicInteger attemptCount = new AtomicInteger(0);
    boolean isFullScreen;
    /**
     * requestId is the waterfall sid taken when a load starts. exposedRequestId copies it when an
     * ad is shown, so click and close reports keep the shown ad's id even after a later load
     * replaces requestId.
     */
    String requestId, exposedRequestId;
    InterstitialListener listener;
    /**
     * Stores the placement and mode for later loads. Each cached ad is enabled only if its key
     * matches, ignoring case, a unit id of the new placement, and ads that don't match stay cached
     * but getBestReadyAd skips them. Example: cache {A, B} with new units [a, C] leaves A enabled
     * and B disabled.
     */
    public void applyAdRequest(AdPlacement adUnit, boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        this.adRequest = adUnit;

        Set<String> keys = adCache.keySet();
        if (keys != null && keys.size() > 0) {
            for (String key : keys) {
                boolean enabled = false;
                if (adUnit != null) {
                    if (adUnit.getUnits() != null && adUnit.getUnits().size() > 0) {
                        for (int i = 0; i < adUnit.getUnits().size(); i++) {
                            if (key.equalsIgnoreCase(adUnit.getUnits().get(i).getUnitId())) {
                                enabled = true;
                                break;
                            }
                        }
                    }
                }

                BaseAd ad = adCache.get(key);
                if (ad != null) {
                    ad.setEnabled(enabled);
                }
            }
        }


    }


    /**
     * Keeps the listener so that a deferred show, fired when the waterfall ends, reports to the
     * same caller. The show attempt then runs on the main thread.
     */
    public void showAd(Activity activity, boolean loadFirstIfNoAd, InterstitialListener listener) {
        this.listener = listener;
        mainHandler.post(() -> {
            tryShowCachedAd(listener, activity, loadFirstIfNoAd);
        });
    }

    private void tryShowCachedAd(InterstitialListener listener, Activity activity, boolean allowLoadIfNoAd) {
        // The flag is read before the lookup, which clears it when it drops an expired entry even
        // though a valid ad is still cached.
        boolean ready = hasReadyAd;
        InterstitialAd ad = getBestReadyAd();
        if (ready && ad != null) {

            // The ad leaves both maps before it is shown, so it cannot be shown twice or beat a
            // unit in the next load's price check.
            adCache.remove(ad.getAdUnit().getUnitId());
            adExpireTimes.remove(ad.getAdUnit().getUnitId());

            hasReadyAd = false;
            pendingShow = false;

            // Once the best ad is removed, the next best price becomes the second price in bid
            // results, or 0 when no other enabled ad is cached. Example: a shown ad at 500 with
            // the next at 300 sends (true, 500, 300) to the winner and (false, 500, 300) to each
            // loser.
            final InterstitialAd secondBestAd = getBestReadyAd();
            List<InterstitialAd> allAds = getReadyAds();
            int bestAdPrice = secondBestAd == null ? 0 : secondBestAd.getPrice();
            int bestPriceSlot = ad.getPrice();
            if (ad.isBidReady()) {
                ad.sendBidResult(true, bestPriceSlot, bestAdPrice);
            }
            // getReadyAds returns only bidding ads. Each is told it lost and is evicted, except a
            // PangleInterstitialAd whose expiry has not passed, which stays cached for a later
            // show.
            if (allAds != null && allAds.size() > 0) {
                for (int i = 0; i < allAds.size(); i++) {
                    InterstitialAd fullScreenAdapter = allAds.get(i);
                    final Long pangleExpireDate = adExpireTimes.get(fullScreenAdapter.getAdUnit().getUnitId());
                    if (fullScreenAdapter instanceof PangleInterstitialAd && pangleExpireDate != null && pangleExpireDate >= System.currentTimeMillis()) {

                    } else {
                        fullScreenAdapter.sendBidResult(false, bestPriceSlot, bestAdPrice);
                        adCache.remove(fullScreenAdapter.getAdUnit().getUnitId());
                        adExpireTimes.remove(fullScreenAdapter.getAdUnit().getUnitId());
                    }
                }
            }

            // The listener is attached just before show so that playback callbacks reach the
            // caller.
            ad.setListener(listener);
            ad.show(activity);

        } else {
            // The toast appears only in full-screen mode. The load's listener forwards markLoaded
            // to the caller but not markCached, because the deferred showAd will display the
            // cached ad.
            if (allowLoadIfNoAd) {
                if (isFullScreen) {
                     ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show("视频加载中，请稍后");
                }
                pendingShow = true;
                loadAds(activity, new InterstitialListener() {
                    @Override
                    public void markLoaded() {
                        super.markLoaded();
                        if (listener != null){
                            listener.markLoaded();
                        }
                    }

                    @Override
                    public void markCached() {
                        super.markCached();
                    }
                });
            } else {
                // Not again when the load above already told the listener.
                if (listener != null && !listener.ready) {
                    // No load was allowed and nothing could be shown, so the caller is told the
                    // attempt ended.
                    listener.markLoaded();
                }
            }

        }
    }

    /**
     * Returns at once when an ad is ready, a load is running or no placement is set. A placement
     * with no units tells the listener markLoaded right away.
     */
    public void loadAds(Activity activity, InterstitialListener listener) {
        // A running waterfall stays flagged as loading while nothing is cached yet, so a second
        // call does not start another one on the same state.
        if (adCache.size() <= 0) {
            hasReadyAd = false;
        }

        // Example: a load that started 130 seconds ago has loading cleared here, and a new
        // waterfall starts.
        if (loading && loadStartTime < (System.currentTimeMillis() - 120 * 1000)) {
            loading = false;
        }

        if (hasReadyAd || loading || adRequest == null) {
            return;
        }
        List<AdUnit> units = adRequest.getUnits();
        // Each new waterfall starts with no skips armed and no sleep window.
        skipCount.set(0);
        sleepUntil.set(0);
        requestId = adRequest.getWaterfallSid();
        if (units != null &&
                units.size() > 0) {
            {
                // All workers share one iterator over the placement's unit list. Each next() is
                // taken under the iterator's lock, so each unit goes to one worker, in list order.
                Iterator<AdUnit> iterator = units.listIterator();
                synchronized (iterator) {
                    loading = true;
                    attemptCount.set(0);
                    successCount.set(0);
                    loadStartTime = System.currentTimeMillis();
                    // Each run takes one unit and either stops this worker, moves on to the next
                    // unit, or starts one network load whose callback resubmits this same
                    // Runnable. In that way a fixed set of threadCount workers walks the whole
                    // unit list.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            AdUnit unit;
                            synchronized (iterator) {
                                unit = iterator.hasNext() ? iterator.next() : null;
                            }
                            // The best ad is looked up after the pull: one looked up before it may miss an ad that
                            // another worker cached in between.
                            InterstitialAd ad = getBestReadyAd();
                            // With the list used up, the worker records whether any enabled ad is
                            // cached and stops.
                            if (unit == null) {
                                if (ad != null) {
                                    hasReadyAd = true;
                                } else {
                                    hasReadyAd = false;
                                }
                                // Each worker bumps attemptCount once when it stops, so the
                                // loading flag, the listener callback, the report flush and a
                                // pending show end only when the last of the threadCount workers
                                // finishes.
                                if (attemptCount.incrementAndGet() == threadCount) {
                                    loading = false;
                                    if (listener != null && !listener.ready) {
                                        if (hasReadyAd) {
                                            listener.markCached();
                                        } else {
                                            listener.markLoaded();
                                        }
                                    }
                                    reportPending();
                                    if (pendingShow) {
                                        showAd(activity, false, FullScreenAdManager.this.listener);
                                    }
                                }
                                return;
                            }
                            // The cached best ad outbids this unit, so this worker stops instead
                            // of loading it. A unit with price 0 never stops a worker this way.
                            // Example: cached ad at 800 and unit at 500 stops the worker.
                            if (ad != null && unit.getPrice() > 0
                                    && ad.getPrice() > unit.getPrice()) {
                                hasReadyAd = true;
                                if (attemptCount.incrementAndGet() == threadCount) {
                                    loading = false;
                                    if (listener != null && !listener.ready) {
                                        listener.markCached();
                                    }
                                    reportPending();
                                    if (pendingShow) {
                                        showAd(activity, false, FullScreenAdManager.this.listener);
                                    }
                                }
                                return;
                            }

                            // A unit still cached and not expired is not loaded again, and the
                            // worker moves on. An expired entry is dropped and the unit is loaded
                            // afresh.
                            if (adCache.containsKey(unit.getUnitId())) {
                                InterstitialAd interstitialAd = adCache.get(unit.getUnitId());
                                Long aLong = adExpireTimes.get(unit.getUnitId());
                                if (interstitialAd != null && aLong > System.currentTimeMillis()) {
                                    executor.execute(this);
                                    return;
                                } else {
                                    adCache.remove(unit.getUnitId());
                                    adExpireTimes.remove(unit.getUnitId());
                                }
                            }

                            // 类型 1 和 100 受跳过计数和错误退避控制
                            if (unit.getNetworkType() == 100 || unit.getNetworkType() == 1) {
                                // getAndDecrement takes one skip per unit that meets the price
                                // limit. Example: with skipCount 2, the next two such units are
                                // skipped and the third is loaded.
                                if (unit.getPrice() > DataHelper.getConfigs().wfSkipIntFullLimit && skipCount.getAndDecrement() > 0) {
                                    executor.execute(this);
                                    return;
                                }
                                // The sleep holds a pool thread, so while a window is open fewer
                                // workers make progress.
                                long ms = sleepUntil.get() - System.currentTimeMillis();
                                if (ms > 0) {
                                    try {
                                        Thread.sleep(ms);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                            final InterstitialAd loader;

                            // Network type picks the adapter. Any other type gives null, and the
                            // worker moves to the next unit without loading.
                            if (unit.getNetworkType() == 1) {
                                loader = new PangleFullScreenAdapter(adRequest.getPlacementId(), unit);
                            } else if (unit.getNetworkType() == 3) {
                                loader = new InterstitialAdAdapter(adRequest.getPlacementId(), unit, isFullScreen);
                            } else if (unit.getNetworkType() == 7) {
                                loader = new KsInterstitialAdapter(adRequest.getPlacementId(), unit, isFullScreen);
                            } else if (unit.getNetworkType() == 100) {
                                loader = new PangleInterstitialAd(adRequest.getPlacementId(), unit, isFullScreen);
                            } else {
                                loader = null;
                            }

                            if (loader != null) {
                                // The callback keeps a reference to this worker so that it can
                                // resubmit it after the load ends.
                                final Runnable task = this;
                                loader.load(activity, new AdLoadCallback() {
                                    @Override
                                    public void onLoaded() {

                                        // Ads whose isBidReady() is true get the
                                        // wfBiddingCacheValidTime lifetime, and all others get
                                        // wfCacheValidTime.
                                        long expireTime = System.currentTimeMillis() + DataHelper.getConfigs().wfCacheValidTime;
                                        if (loader.isBidReady()) {
                                            expireTime = System.currentTimeMillis() + DataHelper.getConfigs().wfBiddingCacheValidTime;
                                        }
                                        // Cached under the unit id, so a later unit with the same
                                        // id replaces it. The report entry uses mode 1 and the
                                        // adapter's price.
                                        adCache.put(unit.getUnitId(), loader);
                                        adExpireTimes.put(unit.getUnitId(), expireTime);

                                        ApiResponse apiResponse = new ApiResponse();
                                        apiResponse.unitId = unit.getUnitId();
                                        apiResponse.mode = 1;
                                        apiResponse.networkIndex = unit.getNetworkType();
                                        apiResponse.price = loader.getPrice();
                                        pendingReports.add(apiResponse);

                                        // A bidding ad does not count as a success. The worker
                                        // keeps going, so a higher bid can still load.
                                        if (loader.isBidReady()) {
                                            executor.execute(task);
                                        } else {
                                            hasReadyAd = true;
                                            // A non-bidding success marks an ad ready. The
                                            // threadCount-th success ends the waterfall. Otherwise
                                            // the worker goes on only while attemptCount is below
                                            // threadCount, and if not it ends without counting
                                            // itself.
                                            if (successCount.incrementAndGet() == threadCount) {
                                                loading = false;
                                                if (listener != null && !listener.ready) {
                                                    listener.markCached();
                                                }
                                                reportPending();
                                                if (pendingShow) {
                                                    showAd(activity, false, FullScreenAdManager.this.listener);
                                                }
                                            } else {
                                                if (attemptCount.get() < threadCount) {
                                                    executor.execute(task);
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCached() {
                                    }

                                    @Override
                                    public void onError(String errorCode, String errorInfo) {

                                        // Only non-bidding Pangle adapters throttle. Code "-8"
                                        // opens a sleep window of wfSleepMs. Otherwise
                                        // wfSkipErrCode is read as code, underscore, text: with
                                        // "X_Y", an error X whose info contains Y arms skipCount.
                                        // A value with no underscore never matches.
                                        if ((loader instanceof PangleInterstitialAd
                                                || loader instanceof PangleFullScreenAdapter) && !loader.isBidReady()) {
                                            if ("-8".equalsIgnoreCase(errorCode)) {
                                                sleepUntil.set(System.currentTimeMillis() + DataHelper.getConfigs().wfSleepMs);
                                            } else {
                                                String wfSkipErrCode = DataHelper.getConfigs().wfSkipErrCode;
                                                if (!TextUtils.isEmpty(wfSkipErrCode)) {
                                                    String[] splits = wfSkipErrCode.split("_");
                                                    if (splits.length > 1
                                                            && splits[0].equalsIgnoreCase(errorCode)
                                                            && errorInfo.contains(splits[1])) {
                                                        skipCount.set(DataHelper.getConfigs().wfSkipTimes);
                                                    }
                                                }
                                            }
                                        }


                                        // Failures are queued with mode 0, and errorMsg is filled
                                        // only for Pangle adapters. The worker is resubmitted, so
                                        // one failed unit passes the walk on to the next unit.
                                        ApiResponse apiResponse = new ApiResponse();
                                        apiResponse.unitId = unit.getUnitId();
                                        apiResponse.mode = 0;
                                        apiResponse.errorCode = errorCode;
                                        if (loader instanceof PangleInterstitialAd
                                                || loader instanceof PangleFullScreenAdapter) {
                                            apiResponse.errorMsg = errorInfo;
                                        }
                                        apiResponse.networkIndex = unit.getNetworkType();
                                        apiResponse.price = loader.getPrice();
                                        pendingReports.add(apiResponse);
                                        executor.execute(task);
                                    }
                                });
                            } else {
                                executor.execute(this);
                            }
                        }
                    };

                    for (int i = 0; i < threadCount; i++) {
                        executor.execute(runnable);
                    }

                }
            }


        } else {
            if (listener != null) {
                listener.markLoaded();
            }
        }
    }

    /**
     * Scans the whole cache, evicting expired entries, and returns the highest-priced enabled ad,
     * or null. On equal prices the first one met in key iteration order is kept.
     */
    InterstitialAd getBestReadyAd() {
        InterstitialAd interstitialAd = null;
        Set<String> keys = adCache.keySet();
        for (String key : keys) {
            InterstitialAd interstitialAd1 = adCache.get(key);
            Long expireTime = adExpireTimes.get(key);
            if (expireTime != null && expireTime < System.currentTimeMillis()) {
                //过期清理缓存
                adCache.remove(key);
                adExpireTimes.remove(key);
                hasReadyAd = false;
                continue;
            }
            if (interstitialAd1.isEnabled()) {
                if (interstitialAd == null) {
                    interstitialAd = interstitialAd1;
                } else if (interstitialAd1.getPrice() > interstitialAd.getPrice()) {
                    interstitialAd = interstitialAd1;
                }

            }
        }
        return interstitialAd;
    }

    /**
     * Returns every unexpired bidding ad, evicting expired entries on the way. Unlike
     * getBestReadyAd it ignores the enabled flag.
     */
    List<InterstitialAd> getReadyAds() {
        Set<String> keys = adCache.keySet();
        List<InterstitialAd> ads = new ArrayList<>();
        for (String key : keys) {
            InterstitialAd interstitialAd1 = adCache.get(key);
            Long expireTime = adExpireTimes.get(key);
            if (expireTime < System.currentTimeMillis()) {
                //过期清理缓存
                adCache.remove(key);
                adExpireTimes.remove(key);
                continue;
            }
            if (interstitialAd1.isBidReady()) {
                ads.add(interstitialAd1);

            }
        }
        return ads;
    }

    /**
     * Shows with loading allowed, so a missing ad starts a waterfall and is shown when it ends.
     */
    void showAdWhenReady(Activity activity, InterstitialListener listener) {
        showAd(activity, true, listener);
    }

    /**
     * The wrapper forwards every callback to the caller's listener and adds tracking. Reports use
     * exposedRequestId, the mode label "full" or "int", and the given placement.
     */
    public void showAdWithPlacement(Activity activity, InterstitialListener listener, final String placement) {
        showAdWhenReady(activity, new InterstitialListener() {
            @Override
            public void markLoaded() {
                super.markLoaded();
                if (listener != null){
                    listener.markLoaded();
                }
            }

            @Override
            public void markCached() {
                super.markCached();
                if (listener != null){
                    listener.markCached();
                }
            }

            @Override
            public void onShow(AdRecord adRecord) {
                super.onShow(adRecord);
                // Marks playback active and fixes the request id for this impression. The expose
                // report alone carries the reflected ad info map.
                FullScreenAdManager.this.playing = true;
                exposedRequestId = requestId;
                if (listener != null) {
                    listener.onShow(adRecord);
                }
                ApiClient.reportAdTrack(exposedRequestId,
                        adRecord.adSlotId,
                        isFullScreen ? "full" : "int",
                        placement,
                        "ad_expose",
                        adRecord.platform + "",
                        AdManager.buildTrackingParams(adRecord),
                        buildAdInfoMap(adRecord),
                        null);


                // Per-mode config can schedule a reload once play starts, after a configured
                // delay. The guards in loadAds still stop it if an ad is ready or a load is
                // running.
                if (isFullScreen) {
                   if (DataHelper.getConfigs().aFullLoadOnPlayStart > 0) {
                        AppGlobals.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadAds(activity, listener);
                            }
                        }, DataHelper.getConfigs().aFullLoadOnPlayStartDelayMs);
                    }
                } else {
                    if (DataHelper.getConfigs().aIntLoadOnPlayStart > 0) {
                        AppGlobals.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadAds(activity, listener);
                            }
                        }, DataHelper.getConfigs().aIntLoadOnPlayStartDelayMs);
                    }
                }
            }

            @Override
            public void onClick(AdRecord adRecord) {
                super.onClick(adRecord);
                if (listener != null) {
                    listener.onClick(adRecord);
                }
                ApiClient.reportAdTrack(exposedRequestId,
                        adRecord.adSlotId,
                        isFullScreen ? "full" : "int",
                        placement,
                        "ad_click",
                        adRecord.platform + "",
                        AdManager.buildTrackingParams(adRecord),
                        null);
            }

            @Override
            public void onClose(AdRecord adRecord) {
                super.onClose(adRecord);
                // Playback ends here. The close report is sent, then a reload starts at once
                // through the same guards.
                FullScreenAdManager.this.playing = false;
                if (listener != null) {
                    listener.onClose(adRecord);
                }
                ApiClient.reportAdTrack(exposedRequestId,
                        adRecord.adSlotId,
                        isFullScreen ? "full" : "int",
                        placement,
                        "ad_close",
                        adRecord.platform + "",
                        AdManager.buildTrackingParams(adRecord),
                        null);
                loadAds(activity, listener);
            }

            @Override
            public void onVideoComplete(AdRecord adRecord) {
                super.onVideoComplete(adRecord);
                if (listener != null) {
                    listener.onVideoComplete(adRecord);
                }
            }

            @Override
            public void onVideoStart(AdRecord adRecord) {
                super.onVideoStart(adRecord);
                if (listener != null) {
                    listener.onVideoStart(adRecord);
                }
            }

            @Override
            public void onVideoError(AdRecord adRecord) {
                super.onVideoError(adRecord);
                // A video error clears the playing flag. No event is reported and no reload
                // starts.
                FullScreenAdManager.this.playing = false;
                if (listener != null) {
                    listener.onVideoError(adRecord);
                }
            }
        });
    }

    /**
     * The config key that matched on the last call. It is tried first next time, and because it is
     * static it is shared by all instances.
     */
    static String lastKey1Name = "";
    static String lastKey3Name = "";

    /**
     * Finds an internal object inside the adapter by reflection, turns it or chosen fields into
     * JSON, and Base64-encodes it. Returns a two-entry map, or null for a null record, no match,
     * empty JSON or any exception.
     */
    public static Map<String, String> buildAdInfoMap(AdRecord adRecord) {
        if (adRecord == null) {
            return null;
        }
        try {
            Object ma = adRecord.ad;
            Map<String, String> infoMap = null;
            if (ma != null) {
                String flag = "";
                String adInfoJson = "";
                Object adObject = null;
                String adConfig = "";
                if (ma instanceof RewardVideoAdAdapter) {
                    RewardVideoAD rewardVideoAD = ((RewardVideoAdAdapter) ma).getRewardVideoAd();
                    if (rewardVideoAD == null) {
                        return null;
                    }
                    // key3Config maps class names to field lists. The last matched name is tried
                    // first and then every other key, stopping at the first object found. The
                    // whole object is turned to JSON only when the matched name has an empty field
                    // list; otherwise adInfoJson stays empty and null is returned.
                    if (DataHelper.getConfigs().key3Config != null) {
                        if (!TextUtils.isEmpty(lastKey3Name)) {
                            flag = lastKey3Name;
                            adConfig = DataHelper.getConfigs().key3Config.get(flag);
                            adObject = AdReflection.findByClassName(flag, rewardVideoAD, 3);
                        }
                        if (adObject == null) {
                            Set<String> keys = DataHelper.getConfigs().key3Config.keySet();
                            for (String key : keys) {
                                if (key.equalsIgnoreCase(lastKey3Name)) {
                                    continue;
                                }
                                flag = key;
                                adConfig = DataHelper.getConfigs().key3Config.get(flag);
                                adObject = AdReflection.findByClassName(flag, rewardVideoAD, 3);
                                if (adObject != null) {
                                    break;
                                }
                            }
                        }
                    }
                    if (adObject != null) {
                        lastKey3Name = flag;
                        if (TextUtils.isEmpty(adConfig)) {
                            adInfoJson = com.blankj.utilcode.util.GsonUtils.toJson(adObject);
                        }
                    }

                } else if (ma instanceof KsInterstitialAdapter) {
                    // key2 is a comma-separated list of field names. Only fields that are not null
                    // go into the JSON, and an empty key2 turns the whole AdInfo object to JSON.
                    flag = "ks";
                    adObject = AdReflection.findByType(AdInfo.class, ma, 5);
                    if (adObject != null) {
                        String key2 = DataHelper.getConfigs().key2;
                        if (!TextUtils.isEmpty(key2)) {
                            String[] split = key2.split(",");
                            Map<String, Object> map = new HashMap<>();
                            for (String key : split) {
                                Object fieldValue = AdReflection.getFieldValue(adObject, key);
                                if (fieldValue != null) {
                                    map.put(key, fieldValue);
                                }
                            }
                            adInfoJson = com.blankj.utilcode.util.GsonUtils.toJson(map);
                        } else {
                            adInfoJson = com.blankj.utilcode.util.GsonUtils.toJson(adObject);
                        }
                    }
                } else if (ma instanceof PangleFullScreenAdapter
                        || ma instanceof PangleInterstitialAd) {
                    // A PangleFullScreenAdapter is searched directly. For a PangleInterstitialAd,
                    // the named loader class is found inside its full ad first, and if none is
                    // found the method returns null.
                    Object pangleObj = null;
                    if (ma instanceof PangleFullScreenAdapter) {
                        pangleObj = ma;
                    } else if (ma instanceof PangleInterstitialAd) {
                        GMInterstitialFullAd gMInterstitialFullAd = ((PangleInterstitialAd) ma).getFullAd();
                        if (gMInterstitialFullAd != null) {
                            pangleObj = AdReflection.findByClassName("com.bytedance.msdk.adapter.pangle.PangleFullVideoLoader$PangleFullVideoAd", gMInterstitialFullAd, 3);
                        }
                    }
                    if (pangleObj == null) {
                        return null;
                    }

                    // Same last-match-first search as the key3 branch but four levels deep. A
                    // non-empty field list picks the fields, and an empty one turns the whole
                    // object to JSON.
                    if (DataHelper.getConfigs().key1Config != null) {
                        if (!TextUtils.isEmpty(lastKey1Name)) {
                            flag = lastKey1Name;
                            adConfig = DataHelper.getConfigs().key1Config.get(flag);
                            adObject = AdReflection.findByClassName(flag, pangleObj, 4);
                        }
                        if (adObject == null) {
                            Set<String> keys = DataHelper.getConfigs().key1Config.keySet();
                            for (String key : keys) {
                                if (key.equalsIgnoreCase(lastKey1Name)) {
                                    continue;
                                }
                                flag = key;
                                adConfig = DataHelper.getConfigs().key1Config.get(flag);
                                adObject = AdReflection.findByClassName(flag, pangleObj, 4);
                                if (adObject != null) {
                                    break;
                                }
                            }
                        }
                    }

                    if (adObject != null) {
                        lastKey1Name = flag;
                        if (!TextUtils.isEmpty(adConfig)) {
                            String[] split = adConfig.split(",");
                            Map<String, Object> map = new HashMap<>();
                            for (String key : split) {
                                Object fieldValue = AdReflection.getFieldValue(adObject, key);
                                if (fieldValue != null) {
                                    map.put(key, fieldValue);
                                }
                            }
                            adInfoJson = com.blankj.utilcode.util.GsonUtils.toJson(map);
                        } else {
                            adInfoJson = com.blankj.utilcode.util.GsonUtils.toJson(adObject);
                        }
                    }
                }
                // Other adapter types and failed lookups leave the JSON empty and end here with
                // null.
                if (TextUtils.isEmpty(adInfoJson)) {
                    return null;
                }

                String base64 = com.blankj.utilcode.util.EncodeUtils.base64Encode2String(adInfoJson.getBytes());
                infoMap = new HashMap<>();
                // ad_config_type is the Base64 of the matched key, or empty for no key. ad_ma_info
                // is the Base64 of the JSON.
                infoMap.put("ad_config_type", TextUtils.isEmpty(flag) ? "" : com.blankj.utilcode.util.EncodeUtils.base64Encode2String(flag.getBytes()));
                infoMap.put("ad_ma_info", com.blankj.utilcode.util.StringUtils.isSpace(base64) ? "" : base64);
                return infoMap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Sends all queued results under the current requestId in one request. Both callbacks clear
     * the list, and an exception thrown while sending leaves it for the next flush.
     */
    void reportPending() {
        if (adRequest == null || pendingReports == null || pendingReports.size() == 0) {
            return;
        }
        try {
            ApiClient.requestAd(requestId, adRequest.getPlacementId(), adRequest.getAdType(), pendingReports, new IDataBack<Object>() {
                @Override
                public void onSuccess(Object o) {
                    pendingReports.clear();
                }

                @Override
                public void onFailure(Throwable throwable, int i, String s) {
                    pendingReports.clear();
                }
            });
        } catch (Exception ex) {

        }
    }


    /**
     * True from onShow until onClose or onVideoError, only for ads shown through
     * showAdWithPlacement.
     */
    public boolean isAdPlaying() {
        return playing;
    }


}
