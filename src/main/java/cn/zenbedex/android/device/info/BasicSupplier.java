/*
 * Adapts the collector's Base64 device-info value to the provider interface, fetching it afresh on
 * each get call.
 */
package cn.zenbedex.android.device.info;

import cn.zenbedex.android.device.info.ObjectProvider;

final class BasicSupplier implements ObjectProvider {
  private BasicSupplier() {}

  static BasicSupplier create() {
    return new BasicSupplier();
  }

  @Override
  public Object get() {
    return DeviceInfoCollector.getDeviceInfoBase64();
  }
}
