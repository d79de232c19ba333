/*
 * Runs a splash-ad waterfall over the units of one AdPlacement and keeps loaded ads in an
 * in-memory cache with a per-unit expiry time. loadAds starts threadCount workers on a fixed pool
 * that pull units from one shared iterator and load each one through the adapter chosen by its
 * network type. A worker stops at its first cached non-bidding ad, at a unit priced below the best
 * cached ad, or when the units run out. The last worker to stop clears loading, may notify the
 * listener given to loadAds, and posts the collected load records. showSplash then shows the
 * highest-priced enabled ad on the main thread, sends win or loss results to bidding ads, and
 * drops the shown ad from the cache.
 */
package com.ad.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ads.core.AdLoadCallback;
import com.ads.core.AdPlacement;
import com.ads.core.AdRecord;
import com.ads.core.AdUnit;
import com.ads.core.ApiResponse;
import com.ads.core.SplashAd;
import com.ads.core.SplashAdListener;
import com.ads.core.BaseAd;
import com.ads.pangle.GmSplashAdapter;
import com.kuaishou.adapter.KsSplashAdapter;
import com.ad.mediation.SplashAdAdapter;
import com.lanrovex.ads.PangleSplashAdapter;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.dratetia.support.clutils.utils.StringUtils;
import com.kwad.sdk.core.response.model.AdInfo;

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
import net.fenrelix.luckycalendar.settings.DataHelper;

public class SplashAdLoader {
    /**
     * Read once when the class loads. It sizes the pool, sets how many workers a pass starts, and
     * is the count loadedCount must reach for the pass to end.
     */
    private static final int threadCount = DataHelper.getConfigs().wfSplashThreads;

    static SplashAdLoader instance;
    public static SplashAdLoader getInstance() {
        // Created on first call; every caller shares one cache, one pool and one set of flags.
        if (instance == null) instance = new SplashAdLoader();
        return instance;
    }
    AdPlacement config;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    ExecutorService executor = Executors.newFixedThreadPool(threadCount);
    /**
     * ready is set when a worker ends with a usable ad in the cache; loading is true from the
     * start of a pass until its last worker stops.
     */
    boolean ready = false;
    boolean loading = false;
    long loadStartTime = 0;
    Map<String, SplashAd> adCache = new ConcurrentHashMap<>();//简单来说就是一个线程安全的HashMap
    /**
     * Absolute deadlines in milliseconds, keyed by the same unit ids as adCache; getBestAd and
     * getBiddingAds drop entries whose deadline has passed.
     */
    Map<String, Long> expireTimes = new ConcurrentHashMap<>();
    /**
     * A matching error sets this to wfSkipTimes, and getAndDecrement counts it down. For example,
     * a value of 3 returns 3, 2 and 1, which skips three high-priced units, and the fourth unit
     * sees 0 and loads.
     */
    AtomicInteger skipCounter = new AtomicInteger(0);
    /**
     * Absolute time before which workers about to load a type 100 or type 1 unit sleep; it is set
     * after error code "-8".
     */
    AtomicLong sleepUntil = new AtomicLong(0);
    static String cacheKeyPrefix = "";
    static String pendingKey = "";
    public void updateConfig(AdPlacement config) {
        this.config = config;
        // Cached ads are kept, but each is enabled only when its key matches a unit id of the new
        // config, ignoring case. A null config or one with no units disables all of them, and
        // getBestAd skips disabled ads.
        Set<String> cacheAdKeys = adCache.keySet();
        if (cacheAdKeys!=null && cacheAdKeys.size()>0) {
            for (String key : cacheAdKeys) {
                boolean enabled = false;
                if (config!=null && config.getUnits()!=null && config.getUnits().size()>0) {
                    for (int i = 0; i < config.getUnits().size(); i++) {
                        if (key.equalsIgnoreCase(config.getUnits().get(i).getUnitId())) {
                            enabled = true;
                            break;
                        }
                    }
                }
                BaseAd biddingAd = adCache.get(key);
                if (biddingAd != null) biddingAd.setEnabled(enabled);
            }
        }
    }

    SplashAdListener listener;
    public void setListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void showSplash(Activity activity, ViewGroup viewGroup) {
        // Posting to the main looper makes the show run on the main thread whichever thread calls
        // it.
        mainHandler.post(() -> {
            showCachedAd(activity, viewGroup);
        });
    }

    private void showCachedAd(Activity activity, ViewGroup viewGroup) {
        // ready is read before the lookup, which clears it when it drops an expired entry even
        // though a valid ad is still cached.
        boolean wasReady = ready;
        SplashAd bestAd = getBestAd();

        // Nothing is shown when the last pass did not end ready or no enabled, unexpired ad
        // remains.
        if (!wasReady || bestAd == null) {
            return;
        }

        // 缓存一个 清理
        adCache.remove(bestAd.getAdUnit().getUnitId());
        expireTimes.remove(bestAd.getAdUnit().getUnitId());

        // 更新当前广告状态
        ready = false;
        //取下一个最佳广告
        SplashAd nextBestAd = getBestAd();
        // The winner was removed first, so getBestAd now yields the runner-up and getBiddingAds
        // excludes the winner. For example, cached prices 500, 300 and 200 give bestPrice 500 and
        // nextBestPrice 300; with no runner-up, nextBestPrice is 0.
        List<SplashAd> biddingAds = getBiddingAds();
        final int bestPrice = bestAd.getPrice();
        final int nextBestPrice = nextBestAd == null? 0 : nextBestAd.getPrice();
        // 如果包含支持竞价的 调用竞价逻辑类
        if (bestAd.isBidReady()) {
            // Only bidding-capable ads (isBidReady) get the win signal with the winning and second
            // prices.
            bestAd.sendBidResult(true, bestPrice, nextBestPrice);
        }

        // 只有未过期的 保留GM广告
        if (biddingAds != null && biddingAds.size() > 0) {
            for (int i = 0; i < biddingAds.size(); i++) {
                SplashAd ad = biddingAds.get(i);
                Long expireTime = expireTimes.get(ad.getAdUnit().getUnitId());
                // Bidding ads other than GmSplashAdapter, and any ad without a live deadline, get
                // a loss result with the same two prices and leave the cache; unexpired
                // GmSplashAdapter ads stay cached for later shows.
                if (!(ad instanceof GmSplashAdapter) || expireTime == null || expireTime < System.currentTimeMillis()) {
                    ad.sendBidResult(false, bestPrice, nextBestPrice);
                    adCache.remove(ad.getAdUnit().getUnitId());
                    expireTimes.remove(ad.getAdUnit().getUnitId());
                }
            }
        }


        // The show uses the listener from setListener, not the one passed to loadAds.
        bestAd.setListener(listener);
        bestAd.show(activity, viewGroup);
    }
    int width, height;
    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }
    public void loadAds(Activity activity, SplashAdListener listener) {
        // ready is cleared on every call, so the check below can only return early while a pass is
        // loading.
        ready = false;
        // A pass still loading keeps its flag while nothing is cached yet, so no second pass starts
        // beside it.
        if (adCache.size()<=0) {
            ready = false;
        }
        // A loading flag set more than 120000 ms ago is dropped so that a new pass can start.
        if (loading && loadStartTime < System.currentTimeMillis()-120000) {
            loading = false;
        }
        if (ready || loading) return;
        if (config == null) return;
        List<AdUnit> units = config.getUnits();
        // Skip and sleep state are reset for each pass, so limits armed in an earlier pass do not
        // carry over.
        skipCounter.set(0);
        sleepUntil.set(0);
        if (units!=null && units.size()>0) {
            // The iterator walks the config's own unit list in list order.
            Iterator<AdUnit> iterator = units.listIterator();
            // The workers take units from the shared iterator under its lock.
            synchronized (iterator) {
                loading = true;
                // loadedCount restarts at 0 for each pass; each worker adds one when it stops.
                loadedCount.set(0);
                loadStartTime = System.currentTimeMillis();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Each run handles one unit and then re-queues itself on the executor, so
                        // a worker walks down the waterfall one unit at a time until the iterator
                        // runs out, a cached ad beats the next unit or a non-bidding ad caches.
                        AdUnit slot;
                        synchronized (iterator) {
                            slot = iterator.hasNext() ? iterator.next() : null;
                        }
                        // The best ad is looked up after the pull: one looked up before it may miss an ad that
                        // another worker cached in between.
                        SplashAd bestAd = getBestAd();
                        if (slot == null) {
                            // 遍历完毕
                            if (bestAd != null) {
                                ready = true;
                            } else {
                                ready = false;
                            }
                            // Each worker increments loadedCount once when it stops. Only the last
                            // of the threadCount workers ends loading, notifies the listener and
                            // reports.
                            if (loadedCount.incrementAndGet() == threadCount) {
                                loading = false;
                                //所有线程加载完毕，通知并上报
                                if (listener!=null && !listener.ready) {
                                    if (ready) {
                                        listener.markCached();
                                    } else {
                                        listener.markLoaded();
                                    }
                                }
                                reportAndClear();
                            }
                            return;
                        }
                        SplashAd splashAd = null;

                        // This compares the best ad's configured unit price with the next slot's
                        // price, and a slot priced 0 or less never stops the worker. For example,
                        // a best cached unit at 800 against a next slot at 500 stops this worker
                        // with ready true, while a next slot at 900 would still load.
                        if (bestAd != null && slot.getPrice() > 0 && bestAd.getAdUnit().getPrice()>slot.getPrice()) {
                            // 如果有最优广告，下一个广告单元优先级低，不缓存
                            ready = true;
                            if (loadedCount.incrementAndGet() == threadCount) {
                                loading = false;
                                //所有线程加载完毕，通知并上报
                                if (listener!=null && !listener.ready) {
                                    listener.markCached();
                                }
                                reportAndClear();
                            }
                            return;
                        }

                        // 判断缓存中是否已存在，且未过期
                        if (adCache.containsKey(slot.getUnitId())) {
                            SplashAd cachedAd = adCache.get(slot.getUnitId());
                            Long expireTime = expireTimes.get(slot.getUnitId());
                            if (cachedAd != null && expireTime>System.currentTimeMillis()) {
                                // 如果缓存仍有效，尝试加载下一个广告
                                executor.execute(this);
                                return;
                            } else {
                                // 移除过期的缓存
                                adCache.remove(slot.getUnitId());
                                expireTimes.remove(slot.getUnitId());
                            }
                        }
                        if (slot.getNetworkType() == 100 || slot.getNetworkType()==1) {
                            // Throttling applies only to network types 100 and 1. Units priced
                            // above wfSkipSplashLimit are skipped while skipCounter is still
                            // positive.
                            if (slot.getPrice()>DataHelper.getConfigs().wfSkipSplashLimit) {
                                int skips = skipCounter.getAndDecrement();
                                if (skips>0) {
                                    // 跳过当前广告单元
                                    executor.execute(this);
                                    return;
                                }
                            }

                            // The sleep blocks this pool thread, so it can take no other unit
                            // while it waits.
                            long sleep = sleepUntil.get()-System.currentTimeMillis();
                            if (sleep > 0) {
                                //限流后等待
                                try {
                                    Thread.sleep(sleep);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Network types 1, 7, 3 and 100 map to the four adapters; any other type
                        // gets no adapter, and the worker moves on to the next unit.
                        if (slot.getNetworkType() == 1) {
                            splashAd = new PangleSplashAdapter(config.getPlacementId(), slot);
                        } else if (slot.getNetworkType() == 7) {
                            splashAd = new KsSplashAdapter(config.getPlacementId(), slot);
                        } else if (slot.getNetworkType() == 3) {
                            splashAd = new SplashAdAdapter(config.getPlacementId(), slot);
                        } else if (slot.getNetworkType() == 100) {
                            splashAd = new GmSplashAdapter(config.getPlacementId(), slot);
                        }
                        if (splashAd != null) {
                            final SplashAd loadedAd = splashAd;
                            final Runnable next = this;
                            // The worker continues from the load callbacks: onCached either ends
                            // it or re-queues next, onError always re-queues next, and onLoaded
                            // does nothing.
                            splashAd.load(activity, new AdLoadCallback() {
                                @Override
                                public void onLoaded() {

                                }

                                @Override
                                public void onCached() {
                                    // Bidding ads (isBidReady) use their own validity window; the
                                    // others use wfCacheValidTime.
                                    long expireTime = System.currentTimeMillis()+DataHelper.getConfigs().wfCacheValidTime;
                                    if (loadedAd.isBidReady()) {
                                        expireTime = System.currentTimeMillis()+DataHelper.getConfigs().wfBiddingCacheValidTime;
                                    }
                                    adCache.put(slot.getUnitId(), loadedAd);
                                    expireTimes.put(slot.getUnitId(), expireTime);

                                    // 记录上报
                                    ApiResponse response = new ApiResponse();
                                    // Each cached load adds a mode-1 record with the ad's price,
                                    // and reportAndClear sends these when the pass ends.
                                    response.unitId = slot.getUnitId();
                                    response.mode = 1;  // 1表示缓存成功
                                    response.networkIndex = slot.getNetworkType();
                                    response.price = loadedAd.getPrice();
                                    reportRecords.add(response);

                                    // A cached non-bidding ad ends this worker's walk; a bidding
                                    // ad lets it continue, so later units can still load and
                                    // compete.
                                    if (!loadedAd.isBidReady()) {
                                        ready = true;
                                        if (loadedCount.incrementAndGet() == threadCount) {
                                            loading = false;
                                            //所有线程加载完毕，通知并上报
                                            if (listener!=null && !listener.ready) {
                                                listener.markCached();
                                            }
                                            reportAndClear();
                                        }
                                    } else {
                                        executor.execute(next);
                                    }
                                }
                                @Override
                                public void onError(String errorCode, String errorMessage) {
                                    // Only non-bidding errors from GmSplashAdapter and
                                    // PangleSplashAdapter change throttling; code "-8" pauses type
                                    // 100 and type 1 loads for wfSleepMs.
                                    if ((loadedAd instanceof GmSplashAdapter) || loadedAd instanceof PangleSplashAdapter) {
                                        if (!loadedAd.isBidReady()) {
                                            if ("-8".equalsIgnoreCase(errorCode)) {
                                                sleepUntil.set(System.currentTimeMillis()+DataHelper.getConfigs().wfSleepMs);
                                            } else {
                                                String wfSkipErrCode = DataHelper.getConfigs().wfSkipErrCode;
                                                if (!TextUtils.isEmpty(wfSkipErrCode)) {
                                                    // wfSkipErrCode holds an error code and a message
                                                    // fragment joined by "_", and only the first two
                                                    // parts are used. A value "A_B" matches errorCode
                                                    // "A", ignoring case, with a message containing "B",
                                                    // and then arms skipCounter.
                                                    String[] wfSkipErr = wfSkipErrCode.split("_");
                                                    if (wfSkipErr.length>1 && wfSkipErr[0].equalsIgnoreCase(errorCode) && errorMessage.contains(wfSkipErr[1])) {
                                                        skipCounter.set(DataHelper.getConfigs().wfSkipTimes);//跳过后面的广告
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // 记录上报
                                    ApiResponse response = new ApiResponse();
                                    response.unitId = slot.getUnitId();
                                    response.mode = 0;  // 0表示拉取失败
                                    response.errorCode = errorCode;
                                    // The error message is recorded only for these two adapter
                                    // types; every failure still moves the worker on to the next
                                    // unit.
                                    if (loadedAd instanceof GmSplashAdapter || loadedAd instanceof PangleSplashAdapter) {
                                        response.errorMsg = errorMessage;
                                    }
                                    response.networkIndex = slot.getNetworkType();
                                    response.price = loadedAd.getPrice();
                                    reportRecords.add(response);
                                    // 遍历下一个广告
                                    executor.execute(next);
                                }
                            });
                        } else {
                            //某个广告单元不支持当前广告
                            executor.execute(this);
                        }

                    }
                };
                // All threadCount workers run the same Runnable instance over the same iterator,
                // and each one stops on its own.
                for (int i=0;i<threadCount;i++) {
                    executor.execute(runnable);
                }
            }
        }
    }

    // 获取最佳广告
    SplashAd getBestAd() {
        // Scans the whole cache, drops expired entries and clears ready for each one, and returns
        // the enabled ad with the highest getPrice. On a tie the first ad met is kept, and entries
        // without a deadline are never treated as expired.
        SplashAd bestAd = null;
        Set<String> cacheAdKeys = adCache.keySet();
        for (String key : cacheAdKeys) {
            SplashAd ad = adCache.get(key);
            Long expire = expireTimes.get(key);
            if (expire!=null && expire<System.currentTimeMillis()) {
                // 移除过期的缓存
                adCache.remove(key);
                expireTimes.remove(key);
                ready = false;
                continue;
            }
            if (ad.isEnabled() && (bestAd == null || ad.getPrice() > bestAd.getPrice())) {
                bestAd = ad;
            }
        }
        return bestAd;
    }

    /**
     * Drops expired entries without touching ready and returns the remaining ads that are
     * isBidReady, in map order; the list may be empty but is never null.
     */
    List<SplashAd> getBiddingAds() {
        Set<String> cacheAdKeys = adCache.keySet();
        List<SplashAd> biddingAds = new ArrayList<>();
        for (String key : cacheAdKeys) {
            SplashAd ad = adCache.get(key);
            if (expireTimes.get(key)<System.currentTimeMillis()) {
                //检查过期
                adCache.remove(key);
                expireTimes.remove(key);
                continue;
            }
            if (ad.isBidReady()) biddingAds.add(ad);
        }
        return biddingAds;

    }

    /**
     * Only a KsSplashAdapter record whose AdInfo AdReflection finds yields params. Any other ad, a
     * null record or ad, an empty value, or an exception returns null.
     */
    public static Map<String, String> buildReportParams(AdRecord record) {
        if (record == null) return null;
        try {
            BaseAd baseAd = record.ad;
            if (baseAd !=null) {
                String key = "";
                String value = "";
                if (baseAd instanceof KsSplashAdapter) {
                    key = "ks";
                    AdInfo adInfo = AdReflection.findByType(AdInfo.class, baseAd, 5);    // 通过反射从广告对象中查找AdInfo
                    if (adInfo != null) {
                        // 检查并读取配置中的特定字段
                        String fields = DataHelper.getConfigs().key2;
                        if (!TextUtils.isEmpty(fields)) {
                            String[] fieldArray = fields.split(",");
                            Map<String, Object> fieldMap = new HashMap<>();
                            for (String field : fieldArray) {
                                Object fieldValue = AdReflection.getFieldValue(adInfo, field);
                                if (fieldValue != null) {
                                    fieldMap.put(field, fieldValue);
                                }
                            }
                            value = GsonUtils.toJson(fieldMap);
                        } else {
                            value = GsonUtils.toJson(adInfo);
                        }
                    }
                }
                if (TextUtils.isEmpty(value)) return null;
                // Both the JSON value and the "ks" key are sent Base64-encoded.
                value = EncodeUtils.base64Encode2String(value.getBytes());

                Map<String, String> params = new HashMap<>();
                params.put("ad_config_type", TextUtils.isEmpty(key)? "" : EncodeUtils.base64Encode2String(key.getBytes()));
                params.put("ad_ma_info", StringUtils.isEmpty(value)? "" : value);
                return params;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Counts the workers that have stopped in the current pass; loadAds resets it.
     */
    final AtomicInteger loadedCount = new AtomicInteger(0);
    /**
     * Load records from all workers of a pass; the load callbacks fill it, and only
     * reportAndClear's response handlers empty it.
     */
    List<ApiResponse> reportRecords = new ArrayList<>();

    void reportAndClear() {
        // No request is made when config is null or nothing was recorded. The list is cleared on
        // both success and failure, but a thrown exception leaves it in place for the next pass to
        // send again.
        if (config == null || reportRecords == null || reportRecords.size() == 0) return;
        try {
            ApiClient.requestAd("", config.getPlacementId(), config.getAdType(), reportRecords, new IDataBack<Object>() {

                @Override
                public void onSuccess(Object data) {
                    reportRecords.clear();
                }

                @Override
                public void onFailure(Throwable e, int errorCode, String errorMsg) {
                    reportRecords.clear();
                }
            });

        } catch (Exception e) {

        }
    }

}
