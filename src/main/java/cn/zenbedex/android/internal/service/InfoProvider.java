/*
 * Contract for a named information source that start begins collecting, then queried for
 * identifier strings, version, session id and logs.
 */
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

    String getOaid();

    String getLogs();

    String getVaid();

    String getAaid();

    String getSessionId();

    String getProviderName();


    void start();

}
