/*
 * Holds no state, so one shared INSTANCE serves all callers; each get() calls
 * DeviceInfoCollector.collectCpuTimeAndPriority again.
 */
package cn.zenbedex.android.device.info;

import cn.zenbedex.android.device.info.ObjectProvider;

final class ProcessInfoTask implements ObjectProvider {

  private static ProcessInfoTask INSTANCE = new ProcessInfoTask();

  static ProcessInfoTask getInstance() {
    return INSTANCE;
  }

  @Override
  public Object get() {
    return DeviceInfoCollector.collectCpuTimeAndPriority();
  }
}
