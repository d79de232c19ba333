/*
 * Wraps another ObjectProvider and hands it to DeviceInfoCollector.collect on every get(), so the
 * wrapped source is passed along rather than invoked here.
 */
package cn.zenbedex.android.device.info;

import cn.zenbedex.android.device.info.ObjectProvider;

/**
 * 使用 {@link ObjectProvider} 实例信息采集 Provider 。
 */
final class RawSourceProvider implements ObjectProvider {

    private ObjectProvider source;

    private RawSourceProvider(ObjectProvider source){
        this.source = source;
    }

    public static RawSourceProvider create(ObjectProvider source){
        return new RawSourceProvider(source);
    }

    /**
     * Any Throwable from collect propagates unchanged to the caller.
     */
    @Override public Object get() throws Throwable {
        return DeviceInfoCollector.collect(source);
    }

}
