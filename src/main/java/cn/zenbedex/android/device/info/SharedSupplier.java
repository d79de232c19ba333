/*
 * Eager singleton that returns the collector's version JSON object on each get call.
 */
package cn.zenbedex.android.device.info;

import cn.zenbedex.android.device.info.ObjectProvider;

final class SharedSupplier implements ObjectProvider {
  private static SharedSupplier instance = new SharedSupplier();

  static SharedSupplier instance() {
    return instance;
  }

  /**
   * Alias of instance; both return the one object created at class load.
   */
  static SharedSupplier sharedInstance() {
    return instance();
  }

  @Override
  public Object get() {
    return DeviceInfoCollector.getVersionJSONObject();
  }
}
