/*
 * Works out the name of the running process and whether it is the application's main process.
 * getProcessName caches the result of readProcessName in a static field; readProcessName first
 * looks the current pid up in ActivityManager's running processes and otherwise reads
 * /proc/<pid>/cmdline. isMainProcess compares that name with the process name from
 * ApplicationInfo, or with the package name when that is empty.
 */
package com.dratetia.support.clutils.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.util.List;

public final class ProcessUtils {

    /**
     * Once non-null, including the empty string readProcessName returns on failure, this value is
     * returned for as long as the class stays loaded, with no new lookup.
     */
    private static String cachedProcessName = null;

    /**
     * 判断当期进程是否是主进程
     *
     * @param context application
     * @return 是主进程返回true，否则返回false
     */
    public static boolean isMainProcess(Context context) {
        String procName = null;
        ApplicationInfo info = context.getApplicationInfo();
        if (info != null) {
            procName = info.processName;
        }
        // Falls back to the package name, which Android uses as the default process name when none
        // is declared.
        if (TextUtils.isEmpty(procName)) {
            procName = context.getPackageName();
        }

        String processName = getProcessName(context);
        if (processName == null || processName.length() == 0) {
            processName = "";
        }
        return procName.equals(processName);
    }

    /**
     * 获取当前进程名称
     *
     * @param context application
     * @return 进程名称
     */
    public static String getProcessName(Context context) {
        if (cachedProcessName != null) {
            return cachedProcessName;
        }
        cachedProcessName = readProcessName(context);
        return cachedProcessName;
    }

    private static String readProcessName(Context context) {
        int pid = android.os.Process.myPid();

        // Returns "" without any lookup when there is no context or the pid is not positive, and
        // getProcessName caches that empty result.
        if (pid <= 0 || context == null) {
            return "";
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            if (runningAppProcesses != null) {
                ActivityManager.RunningAppProcessInfo rpi = null;
                // The try guards only the loop; a failure there leaves rpi null and falls through
                // to the /proc read.
                try {
                    for (ActivityManager.RunningAppProcessInfo rapi : runningAppProcesses) {
                        if (rapi.pid == pid) {
                            rpi = rapi;
                            break;
                        }
                    }
                } catch (Exception e) {
                    LogUtils.log("getProcessNameInternal exception:" + e.getMessage());
                }
                if (rpi != null) {
                    // If processName is null, getProcessName caches nothing and a later call
                    // repeats the lookup.
                    return rpi.processName;
                }
            }
        }

        String procName;
        FileInputStream in = null;
        try {
            String fn = "/proc/" + pid + "/cmdline";
            in = new FileInputStream(fn);
            // Reads one chunk of at most 128 bytes, so longer names are cut to 128 bytes.
            byte[] buffer = new byte[128];

            int len = in.read(buffer);
            if (len > 0) {
                // cmdline separates arguments with zero bytes, so the name ends at the first one;
                // Java bytes are signed, so any byte above 127 is negative and also ends it, and a
                // zero first byte leaves an empty name that falls through to return "".
                for (int i = 0; i < len; i++) {
                    if (buffer[i] > 128 || buffer[i] <= 0) {
                        len = i;
                        break;
                    }
                }
                // Decodes with the platform's default charset.
                procName = new String(buffer, 0, len);
                if (!TextUtils.isEmpty(procName)) {
                    return procName;
                }
            }
        } catch (Exception e) {
            LogUtils.log("getProcessNameInternal exception:" + e.getMessage());
        } finally {
            // Closing in finally releases the stream on the early return from inside the try as
            // well.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // ignored
                }
            }
        }

        return "";
    }

}
