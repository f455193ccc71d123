package de.velravik.android.api;

import androidx.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

import java.util.concurrent.Callable;

/**
 * The Gps class provides methods to manage the GPS engine. This handles the
 * position update and the navigation. If there are other position data sources
 * like mobile network positioning or WLAN positioning you can use those data
 * for positioning instead of GPS.
 */
@Keep
public class Gps {
	
	static {
		// Loads the native library that backs this class before any native method is used.
		System.loadLibrary("msm");
	}

	/**
	 * Enables/Disables following modules:
	 * <p>
	 * 1) GPS data source.
	 * <p>
	 * 2) Map rotation.
	 * <p>
	 * 3) Current position marker.
	 * 
	 * @param enabled
	 *            The Gps module will be enabled, if value is "true", otherwise
	 *            it will be disable.
	 * @return Returns one of the following be possible errors. 0 - No error to
	 *         notify. 10004 - The API was not initialized. 12000 - This
	 *         function is not implemented in this mode.
	 */
	public native static ApiError enable(boolean enabled);
	
	private static native void initGpsCallbacks();

	/**
	 * Checks if GPS simulation is on.
	 * 
	 * @return Returns true if GPS simulation is activated.
	 */
	public native static boolean isUsingLogForSimulation();

	/**
	 * Modifies the simulation speed. Must be called synchronously with
	 * setlog. Does not affect GPS data injected with setPosition.
	 * 
	 * @param factor
	 *            The factor to be applied to the simulation speed. Valid values
	 *            are 0.25, 0.5, 1 (the default), 2, 4 and 8. Negative values
	 *            indicate that time should go backwards with abs(factor) speed.
	 * @return Returns one of the following possible errors. 0 - No error to
	 *         notify. 10104 - The Gps module was not enabled, so this call will
	 *         have no effect. 10107 - The simulation speed has not been
	 *         changed.
	 */
	private static native ApiError setGPSSimulationSpeedNative(double factor);

	/**
	 * Uses an IwLog log file for testing or simulation.
	 * <p>
	 * 
	 * @param filename
	 *            The path and name of the IwLog.
	 * @return Returns one of the following be possible errors. 0 - No error to
	 *         notify. 10103 - The filename is not valid or doesn't point to an
	 *         IwLog file. 10107 - The simulation speed has not been changed.
	 */
	private static native ApiError useLogForSimulationNative(String filename);

	/**
	 * This is read by the native side after registerGpsListener has called initGpsCallbacks.
	 */
	private static GpsListener gpsListener;

	/**
	 * The listener is stored before the native callbacks are set up. Registering again replaces
	 * the previous listener.
	 */
	public static void registerGpsListener(GpsListener gpsListener) {
		Gps.gpsListener = gpsListener;
		initGpsCallbacks();
	}
	
	/**
	 * Modifies the simulation speed. Must be called synchronously with
	 * setlog. Does not affect GPS data injected with setPosition.
	 * 
	 * @param factor
	 *            The factor to be applied to the simulation speed. Valid values
	 *            are 0.25, 0.5, 1 (the default), 2, 4 and 8. Negative values
	 *            indicate that time should go backwards with abs(factor) speed.
	 * @return Returns one of the following be possible errors. 0 - No error to
	 *         notify. 10104 - The Gps module was not enabled, so this call will
	 *         have no effect. 10107 - The simulation speed has not been
	 *         changed.
	 */
	public static ApiError setGPSSimulationSpeed(final double factor) {
		// On the API thread the native call is made directly; from any other thread it is queued
		// there, and this blocks until the result is back.
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return setGPSSimulationSpeedNative(factor);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return setGPSSimulationSpeedNative(factor);
				}
			}).execute();
		}
	}

	/**
	 * Uses an IwLog log file for testing or simulation.
	 * <p>
	 * 
	 * @param filename
	 *            The path and name of the IwLog.
	 * @return Returns one of the following be possible errors. 0 - No error to
	 *         notify. 10103 - The filename is not valid or doesn't point to an
	 *         IwLog file. 10107 - The simulation speed has not been changed.
	 */
	public static ApiError useLogForSimulation(final String filename) {
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return useLogForSimulationNative(filename);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return useLogForSimulationNative(filename);
				}
			}).execute();
		}
	}

	/**
	 * Sets new location information.
	 * <p>
	 * If you want to use another position data source than GPS you have to set
	 * GPS to disabled and use this method to set the current position.
	 * 
	 * @param latitude
	 *            The new latitudinal coordinate.
	 * @param longitude
	 *            The new longitudinal coordinate.
	 * @param altitude
	 *            The altitude value of the new position.
	 * @param horizontalSpeed
	 *            The speed in m/s of the new position.
	 * @param direction
	 *            The direction in radian of the movement of the new position.
	 * @param accuracy
	 *            The accuracy in degrees of the latitudinal and longitudinal
	 *            coordinate.
	 * @param unixEpochTimeMs
	 *            The time point of receiving this location as unix epoch time.
	 * @return Returns one of the following be possible errors. 0 - No error to
	 *         notify. 10004 - The API was not initialized. 10105 - There is a
	 *         more precise position available. No position update needed.
	 */
	public static ApiError setPosition(final double latitude,
			final double longitude, final double altitude,
			final double horizontalSpeed, final double direction,
			final double accuracy, final long unixEpochTimeMs) {
		// All arguments are final so the Callable can capture them for the call on the API thread.
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return setPositionNative(latitude, longitude,
					altitude, horizontalSpeed, direction, accuracy,
					unixEpochTimeMs);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return setPositionNative(latitude, longitude, altitude,
							horizontalSpeed, direction, accuracy, unixEpochTimeMs);
				}
			}).execute();
		}
	}

	/**
	 * Sets current odometry values while running the Gps module.
	 * 
	 * @param meters
	 *            The odometry distance in meters.
	 * @param relativeToLastCall
	 *            The value will be set to "true" if the distance is relative to
	 *            the previous call.
	 * @param setNewPosition
	 *            The value will be set to "true" if a new position should be
	 *            set.
	 * @return Returns the occurred ApiError in the function.
	 */
	public static ApiError setOdometry(final double meters,
			final boolean relativeToLastCall, final boolean setNewPosition) {
		// Runs on the API thread; callers on other threads block until it finishes.
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			return setOdometryNative(meters, relativeToLastCall, setNewPosition);
		} else {
			return new ApiCallHelper<ApiError>(new Callable<ApiError>() {
				@Override
				public ApiError call() throws Exception {
					return setOdometryNative(meters, relativeToLastCall,
							setNewPosition);
				}
			}).execute();
		}
	}

	private static native ApiError setOdometryNative(
			double meters, boolean relativeToLastCall, boolean setNewPosition);

	private static native ApiError setPositionNative(
			double latitude, double longitude, double altitude,
			double horizontalSpeed, double direction, double accuracy,
			long unixEpochTimeMs);
}
