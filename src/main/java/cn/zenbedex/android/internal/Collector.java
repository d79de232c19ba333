package cn.zenbedex.android.internal;

import cn.zenbedex.android.internal.service.InfoProvider;

/**
 * 收集厂商 ID：保存最近一个就绪的信息提供者的 DeviceInfo。
 */
class Collector {

    DeviceInfo deviceInfo;

    void onProviderReady(InfoProvider p) {
        deviceInfo = DeviceInfo.of(p, System.currentTimeMillis());
    }
}
