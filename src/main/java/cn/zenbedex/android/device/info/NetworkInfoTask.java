/*
 * Captures a Context when created, then passes it to DeviceInfoCollector.getNetworkInfo on each
 * get(), so no result is cached between calls.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;

import cn.zenbedex.android.device.info.ObjectProvider;

final class NetworkInfoTask implements ObjectProvider {

  private final Context context;

  private NetworkInfoTask(Context context) {
    this.context = context;
  }

  static NetworkInfoTask create(Context context) {
    return new NetworkInfoTask(context);
  }

  @Override
  public Object get() {
    return DeviceInfoCollector.getNetworkInfo(context);
  }
}
