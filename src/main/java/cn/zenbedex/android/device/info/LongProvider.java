package cn.zenbedex.android.device.info;

import android.content.Context;

import cn.zenbedex.android.device.info.ObjectProvider;

final class LongProvider implements ObjectProvider {

    /**
     * Returns the boxed Long from readBootCount(), so callers of get() receive whatever that method
     * returns.
     */
    @Override public Object get() throws Throwable {
        return readBootCount();
    }

    private final Context context;

    private LongProvider(Context context) {
        this.context = context;
    }

    static LongProvider create(Context context) {
        return new LongProvider(context);
    }

    /**
     * Also public, so callers can get the Long directly without casting the result of get().
     */
    public Long readBootCount() {
        return DeviceInfoCollector.readBootCount(context);
    }

}
