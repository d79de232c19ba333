/*
 * Keeps a Context, a SensorManager and a WindowManager, and gives them to
 * DeviceInfoCollector.collectSensorInfo whenever get runs. The fields are final and set once by
 * the private constructor, which only create reaches.
 */
package cn.zenbedex.android.device.info;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.WindowManager;

final class SensorWindowProvider implements ObjectProvider {

    private final Context context;

    private final SensorManager sensorManager;

    private final WindowManager windowManager;

    /**
     * Null arguments are not rejected here, so a missing manager only surfaces when the collector
     * uses it. Each get call passes these references again, without caching.
     */
    private SensorWindowProvider(Context context, SensorManager sensorManager, WindowManager windowManager) {
        this.context = context;
        this.sensorManager = sensorManager;
        this.windowManager = windowManager;
    }

    static SensorWindowProvider create(Context context, SensorManager sensorManager, WindowManager windowManager) {
        return new SensorWindowProvider(context, sensorManager, windowManager);
    }


    @Override
    public Object get() {
        return DeviceInfoCollector.collectSensorInfo(context, sensorManager, windowManager);
    }
}
