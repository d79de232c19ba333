package cn.zenbedex.android.internal.service;

/**
 * 信息收集完毕回调
 */
public interface ReadyCallback {

    /**
     * 信息收集完毕
     * @param infoService 已收集完毕的信息提供者
     */
    void onReady(InfoProvider infoService);
}
