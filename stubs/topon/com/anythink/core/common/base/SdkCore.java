// Stand-in for TopOn's mediation SDK (com.anythink.*): the SDK's core, holding its context and the custom adapters' settings.
package com.anythink.core.common.base;

import android.content.Context;

import com.anythink.core.api.ATCustomAdapterConfig;

import java.util.HashMap;
import java.util.Map;

public class SdkCore {

    static final SdkCore INSTANCE = new SdkCore();

    Context context;
    final Map<String, ATCustomAdapterConfig> customAdapterConfigs = new HashMap<>();

    public static SdkCore getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public ATCustomAdapterConfig getCustomAdapterConfig(String adapterClassName) {
        return customAdapterConfigs.get(adapterClassName);
    }
}
