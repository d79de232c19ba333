package cn.zenbedex.android.config;

import cn.zenbedex.android.check.CheckSource;
import cn.zenbedex.android.api.ConfigResult;

public class ConfigHolder implements ConfigResult {

    private CheckSource source;
    private String observerRef;

    @Override
    public CheckSource getSource() {
        return source != null ? source : new IInfoService();
    }

    public void setSource(CheckSource source) {
        this.source = source;
    }

    @Override
    public boolean isReady() {
        return source != null;
    }

    public void setObserverRef(String observerRef) {
        this.observerRef = observerRef;
    }
}
