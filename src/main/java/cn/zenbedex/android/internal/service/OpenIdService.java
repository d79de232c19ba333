package cn.zenbedex.android.internal.service;

/**
 * OpenID 服务的包名、服务类、Action 与各 ID 的查询键（与 com.dratetia 的 OppoIdFetcher 所用相同）。
 */
final class OpenIdService {

    static final String PACKAGE_NAME = "com.heytap.openid";
    static final String SERVICE_CLASS = "com.heytap.openid.IdentifyService";
    static final String SERVICE_ACTION = "action.com.heytap.openid.OPEN_ID_SERVICE";

    static final String KEY_OUID = "OUID";
    static final String KEY_DUID = "DUID";
    static final String KEY_AUID = "AUID";

    /** The system property with the vendor OS version. */
    static final String ROM_VERSION_PROPERTY = "ro.build.version.opporom";
}
