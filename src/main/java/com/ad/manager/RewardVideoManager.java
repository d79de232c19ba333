/*
 * Loads a waterfall of rewarded video ad units and shows the best one that is cached. loadRv
 * submits threadCount copies of one worker to a fixed pool. The workers take units from a shared
 * iterator, build an adapter for each unit's network type, and cache each loaded ad by unit id
 * with an absolute expiry time. A round ends when threadCount worker finishes have been counted:
 * the loaded flag is set, the callback is told, the records are reported through trackAdRequests,
 * and a pending show is replayed. show runs showCached on the main thread, which shows the highest
 * priced ad and sends win or loss results to cached bidding ads. showAd wraps the caller's
 * listener to report events, and buildAdInfoMap reads fields of the shown ad by reflection for the
 * exposure report.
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
import com.ads.core.RewardVideoAd;
import com.ads.core.RewardVideoListener;
import com.ad.mediation.RewardVideoAdAdapter;
import com.ads.pangle.GmRewardAdapter;
import com.kuaishou.adapter.KsRewardAdapter;
import com.lanrovex.ads.PangleRewardVideoAdapter;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.dratetia.support.clutils.utils.StringUtils;
import com.google.gson.JsonObject;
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
import net.fenrelix.luckycalendar.model.RskInfo;
import net.fenrelix.luckycalendar.settings.DataHelper;

/**
 * Loads rewarded video ads of the configured waterfall on several worker threads
 * and shows the highest priced cached one.
 */
public class RewardVideoManager {

    /**
     * Read once from config when the class loads. It sets both the pool size and the number of
     * worker finishes that end a round. Executors.newFixedThreadPool throws
     * IllegalArgumentException if it is zero or negative.
     */
    private static final int threadCount = DataHelper.getConfigs().wfRvThreads;
    /**
     * Static, so every instance shares them. Each holds the config key whose class buildAdInfoMap
     * found last time, and that key is tried first on the next call.
     */
    static String lastKey1 = "", lastKey3 = "";
    /**
     * Overwritten by each loadRv. showAd copies it into showWfSid at show time, so close and click
     * reports keep the id in use when the ad was shown, even if a later load changes wfSid.
     */
    String wfSid;
    String showWfSid;
    /**
     * The last listener passed to show. When a round ends with pendingShow set, show is replayed
     * with this listener.
     */
    RewardVideoListener listener;
    AdPlacement adConfig;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    ExecutorService executor = Executors.newFixedThreadPool(threadCount);
    /**
     * Plain fields written from both pool threads and the main thread. rvLoading keeps a second
     * round from starting, and loadRv resets it once loadStartTime is more than 120 s old.
     */
    boolean rvLoaded = false, rvLoading = false;
    long loadStartTime = 0;
    /**
     * Keyed by unit id. cacheExpireTimes uses the same keys and holds absolute epoch milliseconds.
     * Concurrent maps let getBestCached and getReadyList remove entries while they iterate over
     * the key set.
     */
    Map<String, RewardVideoAd> cache = new ConcurrentHashMap<>();
    Map<String, Long> cacheExpireTimes = new ConcurrentHashMap<>();
    /**
     * skipTimes is set from config after a load error matching wfSkipErrCode. sleepUntil is set
     * after error "-8". Both throttle only network types 1 and 100, and loadRv resets both at the
     * start of each round.
     */
    AtomicInteger skipTimes = new AtomicInteger(0);
    AtomicLong sleepUntil = new AtomicLong(0);

    /**
     * Set when a show found nothing to show and started a load. The worker that ends the round
     * calls show again with needLoad false, and a successful showCached clears it.
     */
    boolean pendingShow = false;

    /**
     * Matches each cached key against the new config's unit ids, ignoring case. A match enables
     * the ad and no match disables it; getBestCached skips disabled ads, but they stay cached. A
     * null or empty config disables every cached ad. For example, with cache keys A and B and
     * config units [a, C], A stays enabled and B is disabled.
     */
    public void refreshCacheByConfig(AdPlacement adConfig) {
        this.adConfig = adConfig;
        Set<String> keys = cache.keySet();
        if (keys != null && keys.size() > 0) {
            for (String key : keys) {
                boolean newEnabled = false;
                if (null != adConfig && adConfig.getUnits() != null && adConfig.getUnits().size() > 0) {
                    for (int i = 0; i < adConfig.getUnits().size(); i++) {
                        if (key.equalsIgnoreCase(adConfig.getUnits().get(i).getUnitId())) {
                            newEnabled = true;
                            break;
                        }
                    }
                }
                RewardVideoAd rewardAd = cache.get(key);
                if (rewardAd != null) {
                    rewardAd.setEnabled(newEnabled);
                }
            }
        }
    }

    /**
     * Returns at once. The lookup and the show run later on the main looper, so callers on any
     * thread reach showCached in posting order.
     */
    public void show(Activity activity, boolean needLoad, RewardVideoListener listener) {
        this.listener = listener;
        mainHandler.post(() -> showCached(listener, activity, needLoad));
    }

    private void showCached(RewardVideoListener callback, Activity activity, boolean shouldReloadRv) {
        // The flag is read before the lookup, which clears it when it drops an expired entry even
        // though a valid ad is still cached.
        boolean loaded = rvLoaded;
        // May remove expired entries and clear rvLoaded as a side effect.
        RewardVideoAd bestAd = getBestCached();
        LogUtils.d("Pomelo.PoRvManager", "showRv  rvLoaded=" + rvLoaded + " max: " + (bestAd != null));
        // Shows only if the flag read before the lookup was set and an enabled, unexpired ad
        // exists. Otherwise it clears the flag and either loads or reports that nothing is loaded.
        if (!(loaded && bestAd != null)) {
            rvLoaded = false;
            // A centered toast is shown and pendingShow is set, so that when the round ends the
            // worker calls show again and the cached winner is shown then.
            if (shouldReloadRv) {
                ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show("视频加载中，请稍后");
                pendingShow = true;
                // The wrapper passes only markLoaded (a round that ends without an ad) on to the
                // caller. A round that caches an ad reaches the caller through the replayed show
                // instead.
                loadRv(activity, new RewardVideoListener() {
                    @Override
                    public void markCached() {
                        super.markCached();
                    }

                    @Override
                    public void markLoaded() {
                        super.markLoaded();
                        if (null != callback) {
                            callback.markLoaded();
                        }
                    }
                });
            } else {
                // Not again when the load above already told the listener.
                if (null != callback && !callback.ready) {
                    callback.markLoaded();
                }
            }
            return;
        }

        // The winner is taken out of the cache before the next best is looked up, so secondAd is the
        // runner-up. Its price, or 0 if there is none, becomes secEcpm.
        cache.remove(bestAd.getAdUnit().getUnitId());
        cacheExpireTimes.remove(bestAd.getAdUnit().getUnitId());
        rvLoaded = false;
        pendingShow = false;
        // 在缓存中准备好 competition 给后面展现胜利广告流用
        RewardVideoAd secondAd = getBestCached();
        // Holds the unexpired bidding ads still cached. The winner is not among them because it
        // was removed above.
        List<RewardVideoAd> readyList = getReadyList();
        int winEcpm = bestAd.getPrice();
        int secEcpm = secondAd == null ? 0 : secondAd.getPrice();
        // winecpm  sececpm 设置给返回头 竞价使用
        if (bestAd.isBidReady()) {
            bestAd.sendBidResult(true, winEcpm, secEcpm);
        }
        if (null != readyList && readyList.size() > 0) {
            for (int i = 0; i < readyList.size(); i++) {
                RewardVideoAd lowAd = readyList.get(i);
                Long expire = cacheExpireTimes.get(lowAd.getAdUnit().getUnitId());
                // An unexpired GmRewardAdapter ad stays cached without a loss notice and can win a
                // later show. Every other bidding ad gets a loss notice with the same two prices
                // and is dropped. For example, with the winner at 500 and the ready list holding a
                // Gm ad at 300 and another bidding ad at 200, the 300 ad stays and the 200 ad gets
                // (false, 500, 300).
                if (lowAd instanceof GmRewardAdapter && expire != null && expire >= System.currentTimeMillis()) {
                    continue;
                }
                lowAd.sendBidResult(false, winEcpm, secEcpm);
                cache.remove(lowAd.getAdUnit().getUnitId());
                cacheExpireTimes.remove(lowAd.getAdUnit().getUnitId());
            }
        }
        // 设置调用后回调给业务方
        bestAd.setListener(callback);
        bestAd.show(activity);

    }

    /**
     * Collects one record per load success or error during a round. trackAdRequests sends the
     * records and clears the list.
     */
    List<ApiResponse> trackList = new ArrayList<>();
    /**
     * Counts worker finishes in the current round and is reset when a round starts. Only the
     * increment that reaches threadCount ends the round.
     */
    final AtomicInteger loadedCount = new AtomicInteger(0);

    /**
     * Starts a round only if nothing is loaded, no fresh round is running, and a config is set. A
     * null config returns without telling the callback.
     */
    public void loadRv(Activity activity, RewardVideoListener callback) {
        // An empty cache means no loaded result can exist, so the loaded flag is reset before the
        // skip check; a round still loading keeps its flag, so no second round starts beside it.
        if (cache.size() <= 0) {
            rvLoaded = false;
        }
        // For example, a round started at time T that never finished is ignored by a call at T +
        // 121000 ms, and a new round starts.
        if (rvLoading && loadStartTime < System.currentTimeMillis() - (1000 * 120)) {
            rvLoading = false;
        }
        if (rvLoaded || rvLoading) {
            LogUtils.d("Pomelo.PoRvManager", "loadRv skip: rvLoaded=" + rvLoaded + ", isRvLoading=" + rvLoading);
            return;
        }
        if (adConfig == null) {
            return;
        }

        List<AdUnit> list = adConfig.getUnits();
        // Throttling state from an earlier round is cleared, so it never carries over.
        skipTimes.set(0);
        sleepUntil.set(0);
        wfSid = adConfig.getWaterfallSid();
        LogUtils.d("Pomelo.PoRvManager", "load wf_sid: " + wfSid);
        // An empty or null unit list starts no round, leaves rvLoading false, and only calls
        // markLoaded.
        if (null != list && list.size() > 0) {
            // Walks the config's unit list in list order. All workers share this one iterator, so
            // each unit is taken by one worker at most.
            Iterator<AdUnit> iterator = list.listIterator();
            // The workers take slots from the shared iterator under its lock.
            synchronized (iterator) {
                // Set while holding the same lock that the workers take to pull slots.
                rvLoading = true;
                loadedCount.set(0);
                loadStartTime = System.currentTimeMillis();
                // Each worker takes the next slot from the shared iterator until the waterfall is exhausted
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        AdUnit adSlot;
                        synchronized (iterator) {
                            // Pulled under the lock, because several pool threads call next on the
                            // same iterator.
                            adSlot = iterator.hasNext() ? iterator.next() : null;
                        }
                        // The best ad is looked up after the pull: one looked up before it may miss an ad that
                        // another worker cached in between.
                        RewardVideoAd bestAd = getBestCached();
                        // A null slot means the list is used up, and this worker finishes. For
                        // example, with threadCount 3, the first two finishing workers only
                        // return, and the third sets the flags, notifies, reports, and replays any
                        // pending show.
                        if (adSlot == null) {
                            if (loadedCount.incrementAndGet() == threadCount) {
                                if (bestAd != null) {
                                    rvLoaded = true;
                                } else {
                                    rvLoaded = false;
                                }
                                rvLoading = false;
                                // The ready check keeps a callback that was already told from
                                // being told again.
                                if (callback != null && !callback.ready) {
                                    if (rvLoaded) {
                                        callback.markCached();
                                    } else {
                                        callback.markLoaded();
                                    }
                                }
                                trackAdRequests();
                                if (pendingShow) {
                                    show(activity, false, listener);
                                }
                            }
                            return;
                        }
                        // A unit with a positive price lower than the best cached price ends this
                        // worker, which leaves later, cheaper units unloaded. For example, with a
                        // best cached price of 800 and a unit price of 500, the worker stops. A
                        // unit priced 0 never triggers this stop. A round that ends here always
                        // has a cached ad, so the flag is set to true.
                        if (null != bestAd && adSlot.getPrice() > 0 && bestAd.getPrice() > adSlot.getPrice()) {
                            LogUtils.d("Pomelo.PoRvManager", "缓存中有价格高的 " + bestAd.getPrice() + ", " + adSlot.getPrice() + " 及之后的停止加载");
                            if (loadedCount.incrementAndGet() == threadCount) {
                                rvLoaded = true;
                                rvLoading = false;
                                if (callback != null && !callback.ready) {
                                    callback.markCached();
                                }
                                trackAdRequests();
                                if (pendingShow) {
                                    show(activity, false, listener);
                                }
                            }
                            return;
                        }
                        // An unexpired cached unit is not loaded again. The worker resubmits
                        // itself without counting and takes the next slot. An expired unit's
                        // entries are removed, and the unit is loaded again below.
                        if (cache.containsKey(adSlot.getUnitId())) {
                            RewardVideoAd cachedAd = cache.get(adSlot.getUnitId());
                            Long expireTime = cacheExpireTimes.get(adSlot.getUnitId());
                            if (cachedAd != null && expireTime > System.currentTimeMillis()) {
                                executor.execute(this);
                                return;
                            } else {
                                cache.remove(adSlot.getUnitId());
                                cacheExpireTimes.remove(adSlot.getUnitId());
                            }
                        }
                        RewardVideoAd adData = null;
                        // Only network types 100 and 1 are throttled.
                        if (adSlot.getNetworkType() == 100 || adSlot.getNetworkType() == 1) {
                            if (adSlot.getPrice() > DataHelper.getConfigs().wfSkipRvLimit) {
                                // While skipTimes is positive, each unit priced above
                                // wfSkipRvLimit is passed over and uses one skip. For example,
                                // with skipTimes at 2, the first two such units are skipped and
                                // the third loads. The counter keeps decreasing past zero.
                                if (skipTimes.getAndDecrement() > 0) {
                                    executor.execute(this);
                                    return;
                                }
                            }
                            // If an error set sleepUntil in the future, the pool thread blocks for
                            // the time that remains. Otherwise it blocks for the fixed interval,
                            // if one is configured. Either way the thread is held while it sleeps.
                            long duration = sleepUntil.get() - System.currentTimeMillis();
                            if (duration > 0) {
                                try {
                                    Thread.sleep(duration);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else if (DataHelper.getConfigs().wfRvCsjIntervalMs > 0) {
                                LogUtils.d("Pomelo.PoRvManager", "sleep load: " + adSlot.getUnitId() + ", " + adSlot.getPrice() + ", " + DataHelper.getConfigs().wfRvCsjIntervalMs);
                                try {
                                    Thread.sleep(DataHelper.getConfigs().wfRvCsjIntervalMs);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Each of the network types 1, 7, 3 and 100 maps to one adapter. Any other
                        // type leaves adData null.
                        if (adSlot.getNetworkType() == 1) {
                            adData = new PangleRewardVideoAdapter(adConfig.getPlacementId(), adSlot);
                        } else if (adSlot.getNetworkType() == 7) {
                            adData = new KsRewardAdapter(adConfig.getPlacementId(), adSlot);
                        } else if (adSlot.getNetworkType() == 3) {
                            adData = new RewardVideoAdAdapter(adConfig.getPlacementId(), adSlot);
                        } else if (adSlot.getNetworkType() == 100) {
                            adData = new GmRewardAdapter(adConfig.getPlacementId(), adSlot);
                        }
                        // A unit with an unknown network type is skipped by resubmitting the
                        // worker, and no record is written.
                        if (adData == null) {
                            executor.execute(this);
                            return;
                        }
                        final RewardVideoAd adInstance = adData;
                        // The worker itself, so the async callbacks can resubmit it after load
                        // returns. This keeps one logical worker going across callbacks.
                        final Runnable loadTask = this;
                        adData.load(activity, new AdLoadCallback() {

                            // Left empty. An ad counts as cached only once onLoaded puts it in the
                            // maps.
                            @Override
                            public void onCached() {
                            }

                            @Override
                            public void onLoaded() {
                                // Bidding ads (isBidReady) get wfBiddingCacheValidTime instead of
                                // wfCacheValidTime. For example, if a load finishes at time T with
                                // a valid time of 1800000 ms, the ad expires at T + 1800000.
                                long expire = System.currentTimeMillis() + DataHelper.getConfigs().wfCacheValidTime;
                                if (adInstance.isBidReady()) {
                                    expire = System.currentTimeMillis() + DataHelper.getConfigs().wfBiddingCacheValidTime;
                                }
                                // Both maps are written under the same unit id, which
                                // getBestCached and showCached use to find the expiry.
                                cache.put(adSlot.getUnitId(), adInstance);
                                cacheExpireTimes.put(adSlot.getUnitId(), expire);
                                ApiResponse apiResponse = new ApiResponse();
                                apiResponse.unitId = adSlot.getUnitId();
                                // Success records use mode 1, and error records use mode 0.
                                apiResponse.mode = 1;
                                apiResponse.networkIndex = adSlot.getNetworkType();
                                apiResponse.price = adInstance.getPrice();
                                trackList.add(apiResponse);
                                // A non-bidding load ends this worker, which counts once toward
                                // finishing the round. A bidding load resubmits the worker without
                                // counting, so it takes the next slot.
                                if (!adInstance.isBidReady()) {
                                    if (loadedCount.incrementAndGet() == threadCount) {
                                        rvLoaded = true;
                                        rvLoading = false;
                                        if (callback != null && !callback.ready) {
                                            callback.markCached();
                                        }
                                        trackAdRequests();
                                        if (pendingShow) {
                                            show(activity, false, listener);
                                        }
                                    }
                                } else {
                                    executor.execute(loadTask);
                                }
                            }

                            @Override
                            public void onError(String code, String message) {
                                // Throttling follows errors only from these two adapter types, and
                                // only for non-bidding loads.
                                if (adInstance instanceof GmRewardAdapter ||
                                        adInstance instanceof PangleRewardVideoAdapter) {
                                    if (!adInstance.isBidReady()) {
                                        // For example, with wfSleepMs at 5000, an error "-8" at
                                        // time T makes every type 1 or 100 load that starts before
                                        // T + 5000 wait until then.
                                        if ("-8".equalsIgnoreCase(code)) {
                                            sleepUntil.set(System.currentTimeMillis() + DataHelper.getConfigs().wfSleepMs);
                                        } else {
                                            String skipErrCode = DataHelper.getConfigs().wfSkipErrCode;
                                            if (!TextUtils.isEmpty(skipErrCode)) {
                                                // The config value has the form code_text. It
                                                // matches when the first part equals the error code,
                                                // ignoring case, and the message contains the second
                                                // part. A value with no "_" splits into one part and
                                                // never matches. A match lets the next wfSkipTimes
                                                // high-priced units be skipped.
                                                String[] values = skipErrCode.split("_");
                                                if (values.length > 1 && values[0].equalsIgnoreCase(code) && message.contains(values[1])) {
                                                    skipTimes.set(DataHelper.getConfigs().wfSkipTimes);
                                                }
                                            }
                                        }
                                    }
                                }
                                ApiResponse apiResponse1 = new ApiResponse();
                                apiResponse1.unitId = adSlot.getUnitId();
                                apiResponse1.mode = 0;
                                apiResponse1.errorCode = code;
                                // The error message is kept only for these two adapter types, and
                                // the others report just the code.
                                if (adInstance instanceof GmRewardAdapter ||
                                        adInstance instanceof PangleRewardVideoAdapter) {
                                    apiResponse1.errorMsg = message;
                                }
                                apiResponse1.networkIndex = adSlot.getNetworkType();
                                apiResponse1.price = adInstance.getPrice();
                                trackList.add(apiResponse1);
                                // After an error the worker moves on to the next slot without
                                // counting a finish. It counts only when the list runs out, a
                                // price cut stops it, or a non-bidding load succeeds.
                                executor.execute(loadTask);
                            }
                        });
                    }
                };
                // The same Runnable is submitted threadCount times. The copies share its captured
                // iterator, counter and callback, and each copy makes one finish count toward
                // ending the round.
                for (int i = 0; i < threadCount; i++) {
                    executor.execute(runnable);
                }
            }
        } else {
            if (callback != null) {
                callback.markLoaded();
            }
        }
    }

    /**
     * Scans every entry, removes expired ones, and clears rvLoaded whenever it removes one. It
     * returns the enabled ad with the highest price, or null. Because the comparison is strict, a
     * tie keeps the first ad seen. An entry with no expiry time is never treated as expired. For
     * example, with enabled ads at 300 and 500 and an expired ad at 900, it returns the 500 ad and
     * drops the 900 one.
     */
    RewardVideoAd getBestCached() {
        RewardVideoAd bestAd = null;
        Set<String> keySet = cache.keySet();
        for (String key : keySet) {
            RewardVideoAd rewardAd = cache.get(key);
            Long expireTime = cacheExpireTimes.get(key);
            if (expireTime != null && expireTime < System.currentTimeMillis()) {
                cache.remove(key);
                cacheExpireTimes.remove(key);
                rvLoaded = false;
                continue;
            }
            if (rewardAd.isEnabled() && (bestAd == null || rewardAd.getPrice() > bestAd.getPrice())) {
                bestAd = rewardAd;
            }
        }
        return bestAd;
    }

    /**
     * Removes expired entries, as getBestCached does, but leaves rvLoaded unchanged. It returns
     * the remaining bidding ads in key-set order.
     */
    List<RewardVideoAd> getReadyList() {
        Set<String> keySet = cache.keySet();
        List<RewardVideoAd> readyList = new ArrayList<>();
        for (String key : keySet) {
            RewardVideoAd rewardAd = cache.get(key);
            long expireTime = cacheExpireTimes.get(key);
            if (expireTime < System.currentTimeMillis()) {
                cache.remove(key);
                cacheExpireTimes.remove(key);
                continue;
            }
            if (rewardAd.isBidReady()) {
                readyList.add(rewardAd);
            }
        }
        return readyList;
    }

    /**
     * Always asks for a load when nothing is cached, so the caller's listener gets markLoaded or a
     * replayed show.
     */
    void showAndLoad(Activity activity, RewardVideoListener listener) {
        show(activity, true, listener);
    }

    /**
     * Wraps the caller's listener so that shows, rewards, closes and clicks are reported
     * under the waterfall id in use when the ad was shown.
     */
    public void showAd(Activity activity, RewardVideoListener adListener, final String slotId) {
        // 统计逻辑
        showAndLoad(activity, new RewardVideoListener() {
            @Override
            public void onShow(AdRecord ad) {
                super.onShow(ad);
                // Captured at exposure, so the reward, close and click reports of this ad use the
                // id of the round it came from.
                showWfSid = wfSid;
                LogUtils.d("Pomelo.PoRvManager", "show wf_sid: " + showWfSid);
                if (null != adListener) {
                    adListener.onShow(ad);
                }
                // The exposure report carries the encoded ad fields from buildAdInfoMap, which may
                // be null.
                ApiClient.reportAdTrack(
                        showWfSid, ad.adSlotId, "rv", slotId, "ad_expose",
                        "" + ad.platform, AdManager.buildTrackingParams(ad), buildAdInfoMap(ad), null);
                // When configured, a load with no callback is scheduled after the delay. loadRv
                // returns early if an ad is still loaded or a round is running.
                if (DataHelper.getConfigs().aRvLoadOnPlayStart > 0) {
                    AppGlobals.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadRv(activity, null);
                        }
                    }, DataHelper.getConfigs().aRvLoadOnPlayStartDelayMs);
                }
            }

            @Override
            public void onReward(AdRecord ad) {
                super.onReward(ad);
                // The reward is reported first. The caller's onReward at the end of this method is
                // called right away and does not wait for the server reply.
                ApiClient.reportAdDone(showWfSid, slotId, "rv", "" + ad.platform, AdManager.buildTrackingParams(ad),
                        new IDataBack() {
                            @Override
                            public void onSuccess(Object o) {
                                handleResponse((JsonObject) o);
                            }

                            public void handleResponse(JsonObject jsonObject) {
                                if (null != adListener) {
                                    // The success result goes to the caller before the reply is
                                    // parsed, so a parse failure never changes it.
                                    adListener.onShowResult(ad, slotId, true);
                                }
                                try {
                                    if (jsonObject != null) {
                                        // Any non-null reply clears the stored info first. It is
                                        // filled again only when "r_a" is present and not empty.
                                        // If a field fails to parse before the assignment below,
                                        // the stored info stays null.
                                        DataHelper.rskInfo = null;
                                        if (jsonObject.has("r_a")) {
                                            String ra = jsonObject.get("r_a").getAsString();
                                            if (!TextUtils.isEmpty(ra)) {
                                                RskInfo rskInfo = new RskInfo();
                                                rskInfo.ra = ra;
                                                if (jsonObject.has("r_l")) {
                                                    // The level is copied to the current user as well,
                                                    // if there is one.
                                                    rskInfo.rl = jsonObject.get("r_l").getAsInt();
                                                    if (DataHelper.getUser() != null) {
                                                        DataHelper.getUser().setRisk_level(rskInfo.rl);
                                                    }
                                                }
                                                if (jsonObject.has("r_a_d")) {
                                                    JsonObject pd = jsonObject.get("r_a_d").getAsJsonObject();
                                                    if (pd != null) {
                                                        if (pd.has("content")) {
                                                            rskInfo.raContent = pd.get("content").getAsString();
                                                        }
                                                        if (pd.has("title")) {
                                                            rskInfo.raTitle = pd.get("title").getAsString();
                                                        }
                                                    }
                                                }
                                                DataHelper.rskInfo = rskInfo;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onFailure(Throwable throwable, int i, String s) {
                                // A failed report gives the caller a false result for this slot.
                                if (null != adListener) {
                                    adListener.onShowResult(ad, slotId, false);
                                }
                            }
                        });
                if (null != adListener) {
                    adListener.onReward(ad);
                }
            }


            @Override
            public void markLoaded() {
                super.markLoaded();
                if (null != adListener) {
                    adListener.markLoaded();
                }
            }

            @Override
            public void onVideoComplete(AdRecord ad) {
                super.onVideoComplete(ad);
                if (adListener != null) {
                    adListener.onVideoComplete(ad);
                }
            }

            @Override
            public void onClose(AdRecord ad) {
                super.onClose(ad);
                if (adListener != null) {
                    adListener.onClose(ad);
                }
                // The close report, unlike the exposure report, carries no encoded ad fields.
                ApiClient.reportAdTrack(
                        showWfSid, ad.adSlotId, "rv", slotId, "ad_close",
                        "" + ad.platform, AdManager.buildTrackingParams(ad), null);
                // After a close the next ad is loaded with the caller's listener.
                loadRv(activity, adListener);
            }

            @Override
            public void onClick(AdRecord ad) {
                super.onClick(ad);
                if (adListener != null) {
                    adListener.onClick(ad);
                }
                // The click report carries no encoded ad fields either.
                ApiClient.reportAdTrack(
                        showWfSid, ad.adSlotId, "rv", slotId, "ad_click",
                        "" + ad.platform, AdManager.buildTrackingParams(ad), null);


            }

            @Override
            public void onVideoError(AdRecord ad) {
                super.onVideoError(ad);
                if (adListener != null) {
                    adListener.onVideoError(ad);
                }
            }

            @Override
            public void markCached() {
                super.markCached();
                if (adListener != null) {
                    adListener.markCached();
                }
            }
        });
    }

    /**
     * Reads the configured fields of the underlying network ad by reflection and returns them encoded for reporting.
     */
    public static Map<String, String> buildAdInfoMap(AdRecord ad) {
        // Returns null for a null ad, for an unknown adapter type, when nothing is found, on an
        // empty result, and on any exception.
        if (null == ad) return null;
        try {
            Object cadObj = ad.ad;
            if (null != cadObj) {
                String ma_info = "";
                String key = "";
                // For the type 3 adapter, it searches the network ad object for a nested object
                // whose class name is a key of key3Config. The key's value lists the fields to
                // read.
                if (cadObj instanceof RewardVideoAdAdapter) {
                    RewardVideoAD rvAd = ((RewardVideoAdAdapter) cadObj).getRewardVideoAd();
                    if (null != rvAd) {
                        String key_tmp = "";
                        Object oAd = null;
                        if (DataHelper.getConfigs().key3Config != null) {
                            // The key that matched last time is tried first, and then every other
                            // key in turn, with that key skipped.
                            if (!TextUtils.isEmpty(lastKey3)) {
                                key = lastKey3;
                                key_tmp = DataHelper.getConfigs().key3Config.get(key);
                                oAd = AdReflection.findByClassName(key, rvAd, 3);
                            }
                            if (null == oAd) {
                                for (String k : DataHelper.getConfigs().key3Config.keySet()) {
                                    if (k.equalsIgnoreCase(lastKey3)) {
                                        continue;
                                    }
                                    key_tmp = DataHelper.getConfigs().key3Config.get(k);
                                    oAd = AdReflection.findByClassName(k, rvAd, 3);
                                    if (null != oAd) {
                                        key = k;
                                        break;
                                    }
                                    key = k;
                                }
                            }
                        }
                        if (null != oAd) {
                            // Stores the matched key, so later calls try it first.
                            lastKey3 = key;
                            // The config value is a comma-separated list of field names. Only
                            // non-null fields go into the JSON. If the list is empty, ma_info
                            // stays empty here, so this path returns null.
                            if (!TextUtils.isEmpty(key_tmp)) {
                                String[] kArr = key_tmp.split(",");
                                Map<String, Object> mapInfo = new HashMap<>();
                                for (String ok : kArr) {
                                    Object val = AdReflection.getFieldValue(oAd, ok);
                                    if (null != val) {
                                        mapInfo.put(ok, val);
                                    }
                                }
                                ma_info = GsonUtils.toJson(mapInfo);
                            }
                        }
                    }
                } else if (cadObj instanceof KsRewardAdapter) {
                    // The config type is fixed at "ks". The AdInfo instance is found by type. An
                    // empty key2 serializes the whole object instead of the listed fields.
                    key = "ks";
                    AdInfo ksAd = AdReflection.findByType(AdInfo.class, cadObj, 5);
                    if (null != ksAd) {
                        String key_tmp = DataHelper.getConfigs().key2;
                        if (!TextUtils.isEmpty(key_tmp)) {
                            String[] kArr = key_tmp.split(",");
                            Map<String, Object> mapInfo = new HashMap<>();
                            for (String ok : kArr) {
                                Object val = AdReflection.getFieldValue(ksAd, ok);
                                if (null != val) {
                                    mapInfo.put(ok, val);
                                }
                            }
                            ma_info = GsonUtils.toJson(mapInfo);
                        } else {
                            ma_info = GsonUtils.toJson(ksAd);
                        }
                    }
                } else if (cadObj instanceof PangleRewardVideoAdapter || cadObj instanceof GmRewardAdapter) {
                    Object rewardVideo = null;
                    // The PangleRewardVideoAdapter itself is searched. For a GmRewardAdapter, the
                    // nested reward video is found by one of two class names, in order.
                    if (cadObj instanceof PangleRewardVideoAdapter) {
                        rewardVideo = cadObj;
                    } else if (cadObj instanceof GmRewardAdapter) {
                        GMRewardAd rewardAd = ((GmRewardAdapter) cadObj).getRewardAd();
                        if (null != rewardAd) {
                            rewardVideo = AdReflection.findByClassName("com.bytedance.msdk.adapter.pangle.PangleRewardLoader$PangleRewardVideo", rewardAd, 3);
                            if (rewardVideo == null) {
                                rewardVideo = AdReflection.findByClassName("com.bytedance.msdk.adapter.pangle.PangleRewardVideoAdapter$PangleRewardVideo", rewardAd, 3);
                            }
                        }
                    }
                    if (null == rewardVideo) return null;
                    String key_tmp = "";
                    Object oAd = null;
                    // This path uses the same last-key-first search as the type 3 path, but with
                    // key1Config. An empty field list serializes the whole matched object.
                    if (DataHelper.getConfigs().key1Config != null) {
                        if (!TextUtils.isEmpty(lastKey1)) {
                            key = lastKey1;
                            key_tmp = DataHelper.getConfigs().key1Config.get(key);
                            oAd = AdReflection.findByClassName(key, rewardVideo, 4);
                        }
                        if (null == oAd) {
                            for (String k : DataHelper.getConfigs().key1Config.keySet()) {
                                if (k.equalsIgnoreCase(lastKey1)) {
                                    continue;
                                }
                                key_tmp = DataHelper.getConfigs().key1Config.get(k);
                                oAd = AdReflection.findByClassName(k, rewardVideo, 4);
                                if (null != oAd) {
                                    key = k;
                                    break;
                                }
                                key = k;
                            }
                        }
                    }
                    if (null != oAd) {
                        lastKey1 = key;
                        if (!TextUtils.isEmpty(key_tmp)) {
                            String[] kArr = key_tmp.split(",");
                            Map<String, Object> mapInfo = new HashMap<>();
                            for (String ok : kArr) {
                                Object val = AdReflection.getFieldValue(oAd, ok);
                                if (null != val) {
                                    mapInfo.put(ok, val);
                                }
                            }
                            ma_info = GsonUtils.toJson(mapInfo);
                        } else {
                            ma_info = GsonUtils.toJson(oAd);
                        }
                    }
                }
                if (TextUtils.isEmpty(ma_info)) {
                    return null;
                }
                // The JSON bytes are Base64-encoded, and the matched key is encoded the same way.
                // An empty key is sent as "".
                ma_info = EncodeUtils.base64Encode2String(ma_info.getBytes());
                Map<String, String> infoMap = new HashMap<>();
                infoMap.put("ad_config_type", TextUtils.isEmpty(key) ? "" : EncodeUtils.base64Encode2String(key.getBytes()));
                infoMap.put("ad_ma_info", StringUtils.isEmpty(ma_info) ? "" : ma_info);
                return infoMap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reports the collected load results of the waterfall and clears them afterwards.
     */
    void trackAdRequests() {
        // Sends nothing when there is no config or no record.
        if (adConfig == null || trackList == null || trackList.size() == 0) {
            return;
        }
        LogUtils.d("Pomelo.PoRvManager", "trackAdReq..." + wfSid + ", " + GsonUtils.toJson(trackList));
        try {
            // All records of the round are sent under the current wfSid. The list is cleared on
            // both success and failure, so each record is sent once. If the call throws right
            // away, the records stay and go out with the next round's report.
            ApiClient.requestAd(wfSid, adConfig.getPlacementId(), adConfig.getAdType(), trackList, new IDataBack() {
                @Override
                public void onSuccess(Object o) {
                    trackList.clear();
                }

                @Override
                public void onFailure(Throwable throwable, int i, String s) {
                    trackList.clear();
                }
            });
        } catch (Exception e) {
        }
    }
}
