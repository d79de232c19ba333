package cn.zenbedex.android.device.info;

import cn.zenbedex.android.device.info.ObjectProvider;

import cn.zenbedex.android.codes.RawSource;

/**
 * 使用 {@link RawSource} 实例信息采集 Provider 。
 */
final class RawSourceProvider implements ObjectProvider {

    /**
     * Set only by the constructor, so every get() call reads from the same source.
     */
    private RawSource source;

    private RawSourceProvider(RawSource source){
        this.source = source;
    }

    public static RawSourceProvider create(RawSource source){
        return new RawSourceProvider(source);
    }

    /**
     * Collection runs on each call rather than at construction, so the result reflects the source
     * at call time.
     */
    @Override public Object get() throws Throwable {
        return DeviceInfoCollector.collect(source);
    }

}
