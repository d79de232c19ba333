/*
 * Extra instructions attached to API responses: string flags that IDataBack checks, and one
 * AdPlacement config for each ad type.
 */
package net.fenrelix.luckycalendar.api.model;

import com.ads.core.AdPlacement;

public class ExtInfo {

    public String exit;
    public String get_own_app;
    public String user_chk;
    public String refresh_aliyun;
    public String refresh_td;
    public AdPlacement wf_rv;
    public AdPlacement wf_native;
    public AdPlacement wf_native_small;
    public AdPlacement wf_full;
    public AdPlacement wf_splash;
    public AdPlacement wf_int;
}
