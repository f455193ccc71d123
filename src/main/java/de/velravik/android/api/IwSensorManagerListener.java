/*
 * Receiver of raw sensor readings by axis, of rotation values with four components, and of the
 * compass heading in degrees with its accuracy.
 */
package de.velravik.android.api;

/** Told by IwSensorManager about the sensor values it reads and the compass heading it derives. */
public interface IwSensorManagerListener {
    void acceleroMeterChange(float x, float y, float z);

    void magneticFieldChange(float x, float y, float z);

    void orientationChange(float azimuth, float pitch, float roll, float w);

    void gyroScopeChange(float x, float y, float z);

    void gameRotationChange(float x, float y, float z, float w);

    void linearAcceleroMeterChange(float x, float y, float z);

    void rotationChange(float x, float y, float z, float w);

    void compassChange(double azimuthDegree, double accuracy);
}
