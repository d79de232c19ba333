package cn.zenbedex.android.detect.config;

/**
 * Build-time switches of the permission checks.
 */
public class CollectConfig {
    public static final boolean STORAGE_CHECK = true;
    public static final boolean PHONE_STATE_CHECK = true;
}
