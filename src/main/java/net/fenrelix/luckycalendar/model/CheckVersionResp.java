package net.fenrelix.luckycalendar.model;

/**
 * Version check reply; update_mode 0 means no update, 2 a forced one.
 */
public class CheckVersionResp {
    public int update_mode;
    public String title;
    public String description;
    public String pkg_url;
}
