/*
 * Captures a Context at creation; each get asks the collector for the display-metrics JSON object
 * for that Context.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;

import cn.zenbedex.android.device.info.ObjectProvider;

final class ContextSupplier implements ObjectProvider {
  /**
   * Not final, unlike its sibling providers, but only the constructor assigns it.
   */
  private Context context;

  private ContextSupplier(Context context) {
    this.context = context;
  }

  public static ContextSupplier create(Context context) {
    return new ContextSupplier(context);
  }

  @Override
  public Object get() {
    return DeviceInfoCollector.getDisplayMetricsJSONObject(context);
  }
}
