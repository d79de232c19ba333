package cn.zenbedex.android.codes.keys;

/**
 * Names under which the app's key, id and secret are stored.
 */
public class ConfigKeys {
    public static final String KEY_APP_KEY = "appKey";
    public static final String KEY_APP_ID = "appId";
    public static final String KEY_APP_SECRET = "appSecret";
}
