/*
 * Eager singleton whose get delegates each call to the collector's supported-ABI JSON object, with
 * no caching in this class.
 */
package cn.zenbedex.android.device.info;

import cn.zenbedex.android.device.info.ObjectProvider;

final class CachedSupplier implements ObjectProvider {
  private static CachedSupplier instance = new CachedSupplier();

  static ObjectProvider instance() {
    return instance;
  }

  @Override
  public final Object get() {
    return DeviceInfoCollector.getSupportedAbisJSONObject();
  }
}
