package de.velravik.android.api;

import androidx.annotation.Keep;

import java.util.Date;

/**
 * Implementations receive position updates after Gps.registerGpsListener has been called. The last
 * parameter is a Date, despite its name, whereas Gps.setPosition takes epoch milliseconds.
 */
@Keep
public interface GpsListener {
	/**
	 * The position update is used to send current position data.
	 * 
	 * @param latitude
	 *            The latitudinal coordinate.
	 * @param longitude
	 *            The longitudinal coordinate.
	 * @param altitude
	 *            The altitude value of the position.
	 * @param horizontalSpeed
	 *            The speed in m/s.
	 * @param direction
	 *            The direction in radian of the movement of the position.
	 * @param accuracy
	 *            The accuracy in meters of the latitudinal and longitudinal
	 *            coordinate.
	 * @param unixEpochTimeMs
	 *            The time point of receiving this location as unix epoch time.
	 */
	public void positionUpdate(double latitude, double longitude, double altitude, double horizontalSpeed,
		double direction, double accuracy, Date unixEpochTimeMs);
}
