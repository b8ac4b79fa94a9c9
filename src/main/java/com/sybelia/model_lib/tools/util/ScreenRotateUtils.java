package com.sybelia.model_lib.tools.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.provider.Settings;

/**
 * Follows how the phone is held, from the accelerometer, for players that go fullscreen when the
 * phone is turned. The listener hears the angle in degrees as Android's OrientationEventListener
 * gives it (0 upright, 90 turned clockwise, 180 upside down, 270 turned counter-clockwise);
 * {@link #orientationDirection} keeps the last sideways reading (the accelerometer's x, positive
 * when the left side is down), which the player's autoFullscreen takes to pick the landscape side.
 * Nothing is reported while the system's auto-rotate is off.
 */
public class ScreenRotateUtils {

    /** The last x acceleration, whose sign tells which way the phone is turned. */
    public static float orientationDirection;

    private static ScreenRotateUtils instance;

    private final Context context;
    private final SensorManager sensorManager;
    private final Sensor sensor;
    private OrientationChangeListener listener;
    private int lastOrientation = -1;
    private boolean started;

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            orientationDirection = event.values[0];
            // Measured as Android's OrientationEventListener does, against the pull of gravity.
            float x = -event.values[0];
            float y = -event.values[1];
            float z = -event.values[2];
            // Lying flat: the pull on the screen's plane is too weak to tell the side.
            if (4 * (x * x + y * y) < z * z) {
                return;
            }
            int orientation = 90 - Math.round((float) Math.toDegrees(Math.atan2(-y, x)));
            while (orientation >= 360) {
                orientation -= 360;
            }
            while (orientation < 0) {
                orientation += 360;
            }
            if (!autoRotateOn() || orientation == lastOrientation) {
                return;
            }
            lastOrientation = orientation;
            if (listener != null) {
                listener.orientationChange(orientation);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private ScreenRotateUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public static synchronized ScreenRotateUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenRotateUtils(context);
        }
        return instance;
    }

    public void setOrientationChangeListener(OrientationChangeListener listener) {
        this.listener = listener;
    }

    /** Starts listening to the accelerometer (while the given screen is in front). */
    public void start(Activity activity) {
        if (started || sensor == null) {
            return;
        }
        lastOrientation = -1;
        started = sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        if (started) {
            sensorManager.unregisterListener(sensorListener);
            started = false;
        }
    }

    private boolean autoRotateOn() {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    public interface OrientationChangeListener {
        void orientationChange(int orientation);
    }
}
