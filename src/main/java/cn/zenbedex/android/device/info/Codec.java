/*
 * One instance is built eagerly and shared; its get forwards to
 * DeviceInfoCollector.collectCodecInfo and needs no Context or other state.
 */
package cn.zenbedex.android.device.info;

import cn.zenbedex.android.device.info.ObjectProvider;

final class Codec implements ObjectProvider {

    private static Codec instance = new Codec();

    static Codec getInstance(){
        return instance;
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectCodecInfo();
    }
}
