/*
 * Obtains a device identifier from a brand-specific fetcher and keeps it in DeviceIdStore, falling
 * back to the stored value when no valid one is held in memory. getDeviceId starts at most one
 * vendor lookup per instance, chosen by BrandChecker from a fixed order of brands, then returns
 * deviceId if it passes isValidId and otherwise whatever DeviceIdStore holds. The Xiaomi, Vivo,
 * Meizu and Nubia paths fetch on the caller's thread, while the others post the fetch to
 * AsyncTask.THREAD_POOL_EXECUTOR and write the shared fields from that worker. The vendor branches
 * record each outcome with DeviceIdStore.saveChecked, passing true only when a valid id was
 * obtained, and secondId and thirdId are filled only by the Xiaomi and Oppo paths.
 */
package com.dratetia.support.clutils.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dratetia.support.clutils.vendor.asus.AsusIdFetcher;
import com.dratetia.support.clutils.vendor.huawei.HmsIdFetcher;
import com.dratetia.support.clutils.vendor.lenovo.LenovoIdFetcher;
import com.dratetia.support.clutils.vendor.meizu.MeizuIdFetcher;
import com.dratetia.support.clutils.vendor.nubia.NubiaIdFetcher;
import com.dratetia.support.clutils.vendor.oppo.OppoIdFetcher;
import com.dratetia.support.clutils.vendor.samsung.SamsungIdFetcher;
import com.dratetia.support.clutils.vendor.vivo.VivoIdFetcher;
import com.dratetia.support.clutils.vendor.xiaomi.XiaomiIdFetcher;
import com.dratetia.support.clutils.vendor.zte.ZteIdFetcher;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DeviceIdManager {

    /**
     * Set on the first getDeviceId call of this instance; getAndSet lets only one caller see
     * false, so the vendor lookup starts at most once per instance even when several threads call
     * at once.
     */
    private final AtomicBoolean checked = new AtomicBoolean(false);
    /**
     * Written by the vendor paths, possibly from an executor thread, and by getDeviceId from the
     * store; it stays null until one of them runs.
     */
    private String deviceId = null;
    private String secondId = null;
    private String thirdId = null;

    public String getDeviceId(Context context) {
        // Passes the application context, so the fetchers, the store calls and the executor tasks
        // all hold the application context rather than the caller's.
        fetchByVendor(context.getApplicationContext());
        // For the executor-based brands the task may not have finished on the first call, so
        // deviceId can still be null here and the stored value is returned instead.
        if (isValidId(deviceId)) {
            return deviceId;
        }
        // Replaces the in-memory value with the stored one without running isValidId on it, so a
        // null or invalid stored value is returned as is.
        deviceId = DeviceIdStore.readDeviceId(context);
        return deviceId;
    }

    private void fetchByVendor(final Context context) {
        // Skips the lookup when this instance already ran it or when DeviceIdStore reports an
        // earlier check; getAndSet sets the flag before the store is asked, so it is set even when
        // the store check causes the return.
        if (checked.getAndSet(true) || DeviceIdStore.isChecked(context)) {
            return;
        }
        // Brands are tested in this order and only the first match is fetched; HUAWEI and HONOR
        // share HmsIdFetcher.
        if (BrandChecker.isBrand("HUAWEI") || BrandChecker.isBrand("HONOR")) {
            fetchHmsIds(context);
        } else if (BrandChecker.isBrand("Xiaomi")) {
            fetchXiaomiIds(context);
        } else if (BrandChecker.isBrand("OPPO")) {
            fetchOppoIds(context);
        } else if (BrandChecker.isBrand("VIVO")) {
            fetchVivoIds(context);
        } else if (BrandChecker.isBrand("Meizu")) {
            fetchMeizuIds(context);
        } else if (BrandChecker.isBrand("samsung")) {
            fetchSamsungIds(context);
        } else if (BrandChecker.isBrand("asus")) {
            fetchAsusIds(context);
        } else if (BrandChecker.isBrand("Lenovo")) {
            fetchLenovoIds(context);
        } else if (BrandChecker.isBrand("nubia")) {
            fetchNubiaIds(context);
        } else if (BrandChecker.isBrand("ZTE")) {
            fetchZteIds(context);
        } else {
            // Brands not listed above get no lookup; the check is saved with false.
            DeviceIdStore.saveChecked(context, false);
        }
    }

    private void fetchHmsIds(final Context context) {
        final HmsIdFetcher fetcher = new HmsIdFetcher(context.getApplicationContext());
        if (fetcher.isSupported()) {
            // The fetch runs on the shared executor, so this method returns at once and
            // getDeviceId does not wait for it; any exception from get is caught and saved as a
            // false check.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        HmsIdFetcher.Result result = fetcher.get();
                        if (isValidId(result.getId())) {
                            deviceId = result.getId();
                            // On this path the checked flag is saved before the id, the reverse of
                            // the order used by the other vendor paths.
                            DeviceIdStore.saveChecked(context, true);
                            DeviceIdStore.saveDeviceId(context, deviceId);
                        } else {
                            DeviceIdStore.saveChecked(context, false);
                        }
                    } catch (Exception e) {
                        DeviceIdStore.saveChecked(context, false);
                    }
                }
            });
        } else {
            DeviceIdStore.saveChecked(context, false);
        }
    }

    private void fetchXiaomiIds(Context context) {
        XiaomiIdFetcher fetcher = new XiaomiIdFetcher(context.getApplicationContext());
        // Runs on the calling thread with no isSupported check and no try block, so an exception
        // from get propagates out of getDeviceId.
        XiaomiIdFetcher.Ids ids = fetcher.get();
        // deviceId is overwritten even with an invalid value. getDeviceId then passes over that
        // value and reads the store.
        deviceId = ids.getOaid();
        if (isValidId(deviceId)) {
            DeviceIdStore.saveDeviceId(context, deviceId);
            DeviceIdStore.saveChecked(context, true);
        } else {
            DeviceIdStore.saveChecked(context, false);
        }
        secondId = ids.getVaid();
        // Secondary ids are saved whenever they are non-empty, without the zero-count test that
        // deviceId must pass.
        if (!TextUtils.isEmpty(secondId)) {
            DeviceIdStore.saveSecondId(context, secondId);
        }
        thirdId = ids.getAaid();
        if (!TextUtils.isEmpty(thirdId)) {
            DeviceIdStore.saveThirdId(context, thirdId);
        }
    }

    private void fetchOppoIds(final Context context) {
        final OppoIdFetcher fetcher = new OppoIdFetcher(context.getApplicationContext());
        if (fetcher.isSupported()) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The id is assigned to deviceId before validation here as well, so an
                        // invalid value can sit in memory until getDeviceId falls back to the
                        // store.
                        OppoIdFetcher.Ids ids = fetcher.get();
                        deviceId = ids.getOaid();
                        if (isValidId(deviceId)) {
                            DeviceIdStore.saveDeviceId(context, deviceId);
                            DeviceIdStore.saveChecked(context, true);
                        } else {
                            DeviceIdStore.saveChecked(context, false);
                        }

                        // Saved whenever non-empty, regardless of whether the main id was valid.
                        secondId = ids.getDuid();
                        if (!TextUtils.isEmpty(secondId)) {
                            DeviceIdStore.saveSecondId(context, secondId);
                        }
                        thirdId = ids.getAuid();
                        if (!TextUtils.isEmpty(thirdId)) {
                            DeviceIdStore.saveThirdId(context, thirdId);
                        }
                    } catch (Exception e) {
                        // Catches failures in get and in the saves alike; a failure after
                        // saveChecked(true) replaces that flag with false.
                        DeviceIdStore.saveChecked(context, false);
                    }
                }
            });
        } else {
            DeviceIdStore.saveChecked(context, false);
        }
    }

    private void fetchVivoIds(final Context context) {
        final VivoIdFetcher fetcher = new VivoIdFetcher(context.getApplicationContext());
        if (fetcher.isSupported()) {
            // Vivo and Meizu fetch on the calling thread once isSupported passes, with no try
            // block around get.
            deviceId = fetcher.get();
            if (isValidId(deviceId)) {
                DeviceIdStore.saveDeviceId(context, deviceId);
                DeviceIdStore.saveChecked(context, true);
            } else {
                DeviceIdStore.saveChecked(context, false);
            }
        } else {
            DeviceIdStore.saveChecked(context, false);
        }
    }

    private void fetchMeizuIds(final Context context) {
        MeizuIdFetcher fetcher = new MeizuIdFetcher(context.getApplicationContext());
        if (fetcher.isSupported()) {
            deviceId = fetcher.get();
            if (isValidId(deviceId)) {
                DeviceIdStore.saveDeviceId(context, deviceId);
                DeviceIdStore.saveChecked(context, true);
            } else {
                DeviceIdStore.saveChecked(context, false);
            }
        } else {
            DeviceIdStore.saveChecked(context, false);
        }
    }

    private void fetchSamsungIds(final Context context) {
        final SamsungIdFetcher fetcher = new SamsungIdFetcher(context.getApplicationContext());
        if (fetcher.isSupported()) {
            // Same executor pattern as the Oppo path, but only the main id is read; the Asus,
            // Lenovo and ZTE paths follow it too.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        deviceId = fetcher.get();
                        if (isValidId(deviceId)) {
                            DeviceIdStore.saveDeviceId(context, deviceId);
                            DeviceIdStore.saveChecked(context, true);
                        } else {
                            DeviceIdStore.saveChecked(context, false);
                        }
                    } catch (Exception e) {
                        DeviceIdStore.saveChecked(context, false);
                    }
                }
            });
        } else {
            DeviceIdStore.saveChecked(context, false);
        }
    }

    private void fetchAsusIds(final Context context) {
        final AsusIdFetcher fetcher = new AsusIdFetcher(context.getApplicationContext());
        if (fetcher.isSupported()) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        deviceId = fetcher.get();
                        if (isValidId(deviceId)) {
                            DeviceIdStore.saveDeviceId(context, deviceId);
                            DeviceIdStore.saveChecked(context, true);
                        } else {
                            DeviceIdStore.saveChecked(context, false);
                        }
                    } catch (Exception e) {
                        DeviceIdStore.saveChecked(context, false);
                    }
                }
            });
        } else {
            DeviceIdStore.saveChecked(context, false);
        }
    }

    private void fetchLenovoIds(final Context context) {
        final LenovoIdFetcher fetcher = new LenovoIdFetcher(context.getApplicationContext());
        if (fetcher.isSupported()) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        deviceId = fetcher.get();
                        if (isValidId(deviceId)) {
                            DeviceIdStore.saveDeviceId(context, deviceId);
                            DeviceIdStore.saveChecked(context, true);
                        } else {
                            DeviceIdStore.saveChecked(context, false);
                        }
                    } catch (Exception e) {
                        DeviceIdStore.saveChecked(context, false);
                    }
                }
            });
        } else {
            DeviceIdStore.saveChecked(context, false);
        }
    }

    private void fetchNubiaIds(final Context context) {
        final NubiaIdFetcher fetcher = new NubiaIdFetcher(context.getApplicationContext());
        // There is no isSupported check on this path; get is called directly on the calling
        // thread.
        deviceId = fetcher.get();
        if (isValidId(deviceId)) {
            DeviceIdStore.saveDeviceId(context, deviceId);
            DeviceIdStore.saveChecked(context, true);
        } else {
            DeviceIdStore.saveChecked(context, false);
        }
    }

    private void fetchZteIds(final Context context) {
        // The context is used as passed in, and fetchByVendor already received the application
        // context from getDeviceId.
        final ZteIdFetcher fetcher = new ZteIdFetcher(context);
        if (fetcher.isSupported()) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        deviceId = fetcher.get();
                        if (isValidId(deviceId)) {
                            DeviceIdStore.saveDeviceId(context, deviceId);
                            DeviceIdStore.saveChecked(context, true);
                        } else {
                            DeviceIdStore.saveChecked(context, false);
                        }
                    } catch (Exception e) {
                        DeviceIdStore.saveChecked(context, false);
                    }
                }
            });
        } else {
            DeviceIdStore.saveChecked(context, false);
        }
    }

    // Empty ids are invalid, and so are ids of which more than half the characters are zeros
    private boolean isValidId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        // The boundary rounds down: for "0000abcd" (length 8) it is 4, so four zeros pass, while
        // "00000abc" fails at its fifth zero; a lone "0" has boundary 0 and fails at once.
        int boundary = id.length() / 2;
        int zeroCount = 0;
        for (int i = 0; i < id.length(); ++i) {
            // Only the character '0' counts, so separators such as '-' add to the length and raise
            // the boundary without adding zeros.
            if (id.charAt(i) == '0') {
                // Returns as soon as the count passes the boundary instead of scanning the rest of
                // the string.
                if (++zeroCount > boundary) {
                    return false;
                }
            }
        }
        return true;
    }

}
