/*
 * Wraps a Context captured at creation so that get runs the collector's Context check on it and
 * returns the Boolean result.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;

import cn.zenbedex.android.device.info.ObjectProvider;

final class ContextAvailabilityChecker implements ObjectProvider {
  private final Context context;

  @Override
  public Object get() throws Throwable {
    return check();
  }

  private ContextAvailabilityChecker(Context context) {
    this.context = context;
  }

  static ContextAvailabilityChecker create(Context context) {
    return new ContextAvailabilityChecker(context);
  }

  /**
   * Gives the same result as get, but typed as Boolean so callers need no cast.
   */
  public Boolean check() {
    return DeviceInfoCollector.检查对应的Context的实例(context);
  }
}
