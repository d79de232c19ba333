/*
 * Wraps a Context so that DeviceInfoCollector.collectContextInfo runs only when get() is called,
 * and exposes that call through the ObjectProvider interface.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;

import cn.zenbedex.android.device.info.ObjectProvider;

final class ContextTask implements ObjectProvider {

  private Context context;

  private ContextTask(Context context) {
    this.context = context;
  }

  public static ContextTask create(Context context) {
    return new ContextTask(context);
  }

  @Override
  public Object get() {
    return DeviceInfoCollector.collectContextInfo(context);
  }
}
