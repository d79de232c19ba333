package cn.zenbedex.android.device.info;

import android.content.Context;

import cn.zenbedex.android.device.info.ObjectProvider;

/**
 * Defers context info collection until get() is called, holding the given Context until then.
 */
final class ContextInfoProvider implements ObjectProvider {

    private final Context context;

    private ContextInfoProvider(Context context){
        this.context = context;
    }

    /**
     * Factory in place of the private constructor. The context is stored as given, without a null
     * check.
     */
    static ContextInfoProvider create(Context context){
        return  new ContextInfoProvider(context);
    }

    @Override
    public Object get()  {
        return DeviceInfoCollector.collectContextInfo(context);
    }
}
