/*
 * Reads the accelerometer's x and y values to record which way the device is held. start registers
 * this listener for the default accelerometer, onSensorChanged updates direction on each event,
 * and stop unregisters it. The running flag stops a second registration and makes stop do nothing
 * before start.
 */
package com.torvavel.horoscope.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Follows the accelerometer between start() and stop() and keeps which way the device is held
 * (0 portrait, 1 landscape left, 2 upside down, 3 landscape right).
 */
public class Accelerometer implements SensorEventListener {

    private final SensorManager sensorManager;
    private boolean running;
    private int direction;

    public Accelerometer(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        if (running || sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // running is true only if registration succeeded, so after a failure or with no
            // sensor, a later start() tries again.
            running = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (running) {
            sensorManager.unregisterListener(this);
            running = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        // Picks whichever axis is larger: x=9.8, y=0.3 gives 1, and x=0.2, y=-9.5 gives 2; equal
        // magnitudes fall to the y branch.
        if (Math.abs(x) > Math.abs(y)) {
            direction = x > 0 ? 1 : 3;
        } else {
            direction = y > 0 ? 0 : 2;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
