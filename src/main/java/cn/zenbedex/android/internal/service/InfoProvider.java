package cn.zenbedex.android.internal.service;

/**
 * 提供本SDK所有的信息
 */
public interface InfoProvider {


    /**
     * 是否启用
     *
     * @return 如果没有启用返回false，否则返回true
     */
    boolean isEnabled();

    /**
     * 版本号
     *
     * @return SDK版本号
     */
    String getVersion();

    /**
     * 获取令牌
     *
     * @return SDK会话令牌
     */
    String getToken();

    String getLogs();

    String getAppId();

    String  getSecret();

    String getSessionId();

    /**
     * The six device ids that internal.DeviceInfo packs.
     */
    String getId1();

    String getId2();

    String getId3();

    String getId4();

    String getId5();

    String getId6();



    /**
     * Begins collection. BaseInfoService reports completion through ReadyCallback.onReady.
     */
    void start();

}
