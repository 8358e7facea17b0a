/*
 * Switches the camera torch from light-sensor readings while scanning. start keeps the
 * CameraManager and registers for the default light sensor if the device has one; stop unregisters
 * and clears both. The torch goes on at or below 45 lux and off at or above 450 lux. Readings in
 * between leave it as it is, so values near one threshold don't flip it back and forth.
 */
package jp.co.renrefen.caltavik.zxing;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import jp.co.renrefen.caltavik.util.Logger;
import jp.co.renrefen.caltavik.zxing.camera.CameraManager;

final class AmbientLightManager implements SensorEventListener {

	/** タグ. */
	private static final String TAG = AmbientLightManager.class.getSimpleName();
	
	/** 閾値. 暗い. */
	private static final float TOO_DARK_LUX = 45.0f;
	/** 閾値. 明るい. */
	private static final float BRIGHT_ENOUGH_LUX = 450.0f;

	/** コンテキスト. */
	private final Context context;
	/** カメラマネージャ. */
	private CameraManager cameraManager;
	/** 光センサー. */
	private Sensor lightSensor;

	/**
	 * コンストラクタ.
	 * @param context Context
	 */
	AmbientLightManager(final Context context) {
		this.context = context;
	}

	void start(final CameraManager cameraManager) {
		Logger.i(true, TAG, "start");
		this.cameraManager = cameraManager;
		PreferenceManager.getDefaultSharedPreferences(this.context);
		SensorManager sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
		lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		// With no light sensor nothing is registered, the torch is never switched, and stop
		// becomes a no-op.
		if (lightSensor != null) {
			sensorManager.registerListener(this, lightSensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	void stop() {
		Logger.i(true, TAG, "stop");
		if (lightSensor != null) {
			SensorManager sensorManager = (SensorManager) this.context
					.getSystemService(Context.SENSOR_SERVICE);
			sensorManager.unregisterListener(this);
			// Cleared only when a sensor was registered, so events that arrive late after stop
			// find null and are ignored.
			cameraManager = null;
			lightSensor = null;
		}
	}

	@Override
	public void onSensorChanged(final SensorEvent sensorEvent) {
		Logger.i(true, TAG, "onSensorChanged");
		// For a light sensor, values[0] is illuminance in lux. For example, 30 turns the torch on,
		// 100 changes nothing, and 500 turns it off.
		float ambientLightLux = sensorEvent.values[0];
		Logger.i(true, TAG, "ambientLightLux = " + ambientLightLux);
		if (cameraManager != null) {
			if (ambientLightLux <= TOO_DARK_LUX) {
				cameraManager.setTorch(true);
			} else if (ambientLightLux >= BRIGHT_ENOUGH_LUX) {
				cameraManager.setTorch(false);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// do nothing
	}
}
