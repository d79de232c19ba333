/*
 * Stateless provider built through create; each get returns the collector's user-agent and charset
 * JSON object, recomputed per call.
 */
package cn.zenbedex.android.device.info;

import cn.zenbedex.android.device.info.ObjectProvider;

final class DefaultSupplier implements ObjectProvider {
  private DefaultSupplier() {}

  static DefaultSupplier create() {
    return new DefaultSupplier();
  }

  @Override
  public Object get() {
    return DeviceInfoCollector.getUserAgentAndCharsetJSONObject();
  }
}
