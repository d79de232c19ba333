/*
 * A stateless provider whose get() forwards to DeviceInfoCollector.getServiceStatus. Unlike
 * ProcessInfoTask, each create() builds a new instance.
 */
package cn.zenbedex.android.device.info;

import cn.zenbedex.android.device.info.ObjectProvider;

final class ServiceStatusTask implements ObjectProvider {

  private ServiceStatusTask() {
  }

  public static ServiceStatusTask create() {
    return new ServiceStatusTask();
  }

  @Override
  public Object get() throws Throwable {
    return DeviceInfoCollector.getServiceStatus();
  }
}
