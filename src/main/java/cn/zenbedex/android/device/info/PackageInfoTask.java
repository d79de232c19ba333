/*
 * Captures a Context when created, then passes it to
 * DeviceInfoCollector.collectInstalledPackageCount on each get(); no count is cached between
 * calls.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;

import cn.zenbedex.android.device.info.ObjectProvider;

final class PackageInfoTask implements ObjectProvider {

  private final Context context;

  private PackageInfoTask(Context context) {
    this.context = context;
  }

  static PackageInfoTask create(Context context) {
    return new PackageInfoTask(context);
  }

  @Override
  public Object get() {
    return DeviceInfoCollector.collectInstalledPackageCount(context);
  }
}
