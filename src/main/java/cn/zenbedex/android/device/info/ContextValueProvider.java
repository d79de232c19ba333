package cn.zenbedex.android.device.info;

import android.content.Context;

import cn.zenbedex.android.device.info.ObjectProvider;

/**
 * The Context is captured once at creation; get returns the collector's JSON string with
 * the encryption status, recomputed per call.
 */
final class ContextValueProvider implements ObjectProvider {
  private final Context context;

  private ContextValueProvider(Context context) {
    this.context = context;
  }

  public static ContextValueProvider create(Context context) {
    return new ContextValueProvider(context);
  }

  @Override
  public Object get() {
    return DeviceInfoCollector.getEncryptionStatusJSONString(context);
  }
}
