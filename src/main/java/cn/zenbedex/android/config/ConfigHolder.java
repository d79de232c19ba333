package cn.zenbedex.android.config;

import cn.zenbedex.android.check.CheckSource;
import cn.zenbedex.android.check.CheckSettings;

public class ConfigHolder implements CheckSettings {

    private CheckSource source;
    private String version;

    @Override
    public CheckSource getSource() {
        return source != null ? source : new FlagRegistry();
    }

    public void setSource(CheckSource source) {
        this.source = source;
    }

    @Override
    public boolean isEnabled() {
        return source != null;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
