/*
 * Records one gyroscope reading into fieldValues, then unregisters itself from sensorManager after
 * the first event arrives.
 */
package cn.zenbedex.android.device.info;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import cn.zenbedex.android.codes.FieldValues;

final class GyroscopeListener implements SensorEventListener {
    /**
     * Both fields must be set before registering, because onSensorChanged uses them without null
     * checks.
     */
    FieldValues fieldValues;
    SensorManager sensorManager;

    @Override
    public void onSensorChanged(SensorEvent event) {
        final float[] values = event.values;
        // An event from any other sensor type stores nothing but still ends listening.
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            fieldValues.update(values[0], values[1], values[2]);
        }
        // Only a single reading is taken.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Accuracy changes are ignored.
    }
}
