package net.fenrelix.luckycalendar.ads;

import java.util.List;

/**
 * The app's TopOn settings beyond its defaults: the units that are shown full screen.
 */
public class TopOnConfig {
    private final List<String> fullscreenUnitIds;

    public TopOnConfig(List<String> fullscreenUnitIds) {
        this.fullscreenUnitIds = fullscreenUnitIds;
    }

    public List<String> getFullscreenUnitIds() {
        return fullscreenUnitIds;
    }
}
