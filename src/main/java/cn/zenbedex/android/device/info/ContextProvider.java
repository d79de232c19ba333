/*
 * Holds the Context given at creation and, on each get, returns whatever the collector's
 * getApplicationContext derives from it.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;

import cn.zenbedex.android.device.info.ObjectProvider;

final class ContextProvider implements ObjectProvider {
  private final Context context;

  private ContextProvider(Context context) {
    this.context = context;
  }

  /**
   * The constructor is private, so this factory is the only way to build one.
   */
  static ContextProvider create(Context context) {
    return new ContextProvider(context);
  }

  @Override
  public Object get() {
    return DeviceInfoCollector.getApplicationContext(context);
  }
}
