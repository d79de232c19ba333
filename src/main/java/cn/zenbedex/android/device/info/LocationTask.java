/*
 * Holds a Context and a LocationManager so that DeviceInfoCollector.getLocationState can run
 * later. Each call to get() or collect() makes a new call rather than reusing an earlier result.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;
import android.location.LocationManager;

import cn.zenbedex.android.device.info.ObjectProvider;

/**
 * Defers reading the location state until get() is called.
 */
final class LocationTask implements ObjectProvider {

  private Context context;
  private final LocationManager locationManager;

  @Override
  public Object get() throws Throwable {
    return collect();
  }

  private LocationTask(Context context, LocationManager locationManager) {
    this.context = context;
    this.locationManager = locationManager;
  }

  public static LocationTask create(Context context, LocationManager locationManager) {
    return new LocationTask(context, locationManager);
  }

  /**
   * Public and typed as Integer, so callers can read the state without casting the Object that
   * get() returns.
   */
  public Integer collect() {
    return DeviceInfoCollector.getLocationState(context, locationManager);
  }
}
