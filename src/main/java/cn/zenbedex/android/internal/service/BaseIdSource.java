package cn.zenbedex.android.internal.service;

import android.content.Context;

/**
 * 不经绑定服务读取 ID 的 IdSource 基类（ContentProvider、系统属性等）。
 */
public abstract class BaseIdSource extends BaseInfoService {

    public BaseIdSource(Context context, ReadyCallback callback) {
        super(context, callback);
    }

    /**
     * Hands this source to the ready callback once its ids can be read.
     */
    public abstract void register();

    /**
     * A source that is not enabled signals ready at once, as a failed bind does, so the caller
     * does not wait for it.
     */
    @Override
    public void start() {
        if (isEnabled()) {
            register();
        } else {
            notifyReady();
        }
    }
}
