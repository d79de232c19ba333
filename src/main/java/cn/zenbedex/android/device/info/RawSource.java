package cn.zenbedex.android.device.info;

import cn.zenbedex.android.device.info.ObjectProvider;

/**
 * Eager singleton; every get call delegates to the collector's environment map, with no caching here.
 */
final class RawSource implements ObjectProvider {
  private static RawSource instance = new RawSource();

  static RawSource instance() {
    return instance;
  }

  @Override
  public Object get() {
    return DeviceInfoCollector.getEnvironmentVariables();
  }
}
