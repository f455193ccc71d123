/*
 * Wraps the Android SensorManager. It looks up default sensors, registers itself as their
 * listener, and forwards each reading to every registered IwSensorManagerListener. In heading
 * mode, the latest accelerometer and magnetometer samples are filtered and turned into an azimuth
 * in degrees. That azimuth is averaged over the last second and pushed to listeners and
 * NativeHelper, together with an accuracy taken from the magnetometer status. In matching mode,
 * each event sends the latest game rotation vector to Api.sensorData. Call a start method first,
 * pause or resume around backgrounding, and call stopUpdate or uninit to drop sensors.
 */
package de.velravik.android.api;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IwSensorManager implements SensorEventListener {

    private static final String TAG = "IwSensorManager";

    /**
     * Result of resumeReadingSensors: NoSensor when no system SensorManager was obtained, Ok when
     * an accelerometer or magnetometer is known, NotStarted otherwise.
     */
    public enum SensorError {
        Ok,
        NotStarted,
        NoSensor
    }

    /**
     * One heading sample in degrees with its wall-clock time in milliseconds, kept in the
     * one-second window of filterAzimuth.
     */
    public static class HeadingData {
        private long dateTS;
        private float heading;

        private HeadingData() {}

        public long getDateTS() {
            return dateTS;
        }

        public float getHeading() {
            return heading;
        }

        public void setDateTS(long dateTS) {
            this.dateTS = dateTS;
        }

        public void setHeading(float heading) {
            this.heading = heading;
        }
    }

    private Context appContext;

    private SensorManager sensorManager;
    private List<IwSensorManagerListener> listener;
    /**
     * Latest accelerometer values, kept by reference; null until the first accelerometer event,
     * which blocks orientation and heading until then.
     */
    private float[] accelero = null;

    private Sensor accelerometer = null;
    /**
     * Last raw azimuth in radians; an unchanged value skips filtering and notification.
     */
    private float azimuth = 0 ; // in radian
    /**
     * Published heading: first normalised to 0..360, then replaced by the one-second average,
     * which can end slightly outside that range.
     */
    private float azimuthDegree = 0;

    private Sensor gameRotation = null;
    /**
     * Latest game rotation vector; once set, matching mode sends it after every sensor event.
     */
    private float[] gameRotationData = null;

    private float[] geomagnetic = null;

    private Sensor gyroscope = null;

    /**
     * Set by startUpdateHeading and cleared by stopUpdate; gates the heading computation at the
     * end of onSensorChanged.
     */
    private boolean isNotifyHeadingAPI = false;
    private boolean isNotifyMatchingAPI = false;
    private Sensor linearAccelerometer = null;

    private Sensor magnetometer = null;

    /**
     * Created lazily by filterAzimuth; holds only samples from the last 1000 ms plus the newest.
     */
    private Vector<HeadingData> headings;

    // accuracy, accuracy of the compass in degrees
    private float sectorDegree = 170;

    /**
     * Read only when registering, so a change applies at the next resume.
     */
    private int sensorInterval = SensorManager.SENSOR_DELAY_UI;
    private Sensor rotation = null;

    public IwSensorManager(Context context) {
        // Keeps the application context, not the caller's, so the instance does not hold on to an
        // Activity.
        this.appContext = context.getApplicationContext();

        // Copy-on-write because sensor callbacks and add/remove calls may come from different
        // threads; iteration works on a snapshot and needs no lock.
        this.listener = new CopyOnWriteArrayList<>();
        // If this yields null, the start methods find no sensors and resumeReadingSensors returns
        // NoSensor.
        this.sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Adds the specified listener to the listeners list.
     *
     * @param l The listener that will be notified when sensors changing values.
     */
    public void addListener(IwSensorManagerListener l) {
        // The list is null only after uninit, so listeners added afterwards are ignored.
        if (listener != null) {
            listener.add(l);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Only magnetometer accuracy counts, because it drives the compass. The status maps to a
        // sector width: for example, MEDIUM gives 45, reported to listeners as 22.5 degrees.
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            // The old width is kept so listeners hear only real changes.
            float v = sectorDegree;
            switch (accuracy) {
                case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                    sectorDegree = 20;
                    break;
                case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                    sectorDegree = 45;
                    break;
                case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                    sectorDegree = 90;
                    break;
                case SensorManager.SENSOR_STATUS_UNRELIABLE:
                    sectorDegree = 170;
                    break;
                // Any status not listed above is treated like UNRELIABLE.
                default:
                    sectorDegree = 170;
                    break;
            }
            // notify listener about new sector degree accuracy
            if (sectorDegree != v) {
                // Reports the current azimuthDegree, which is still 0 if no heading has been
                // computed yet.
                notifyListener();
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        int type = event.sensor.getType();
        float data[] = event.values;

        switch (type) {
            case Sensor.TYPE_ACCELEROMETER:
                for (IwSensorManagerListener l : listener) {
                    l.acceleroMeterChange(data[0], data[1], data[2]);
                }
                // Kept for pairing with later magnetometer events and for the heading computation.
                accelero = data;
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                for (IwSensorManagerListener l : listener) {
                    l.magneticFieldChange(data[0], data[1], data[2]);
                }
                geomagnetic = data;
                // calculate orientation
                if (accelero != null) {
                    float[] R = new float[9];
                    float[] I = new float[9];

                    SensorManager.getRotationMatrix(R, I, accelero, data);
                    // getOrientation fills azimuth, pitch and roll in radians into the first three
                    // slots; the fourth stays 0.
                    float[] orientation = new float[4];
                    SensorManager.getOrientation(R, orientation);

                    for (IwSensorManagerListener l : listener) {
                        l.orientationChange(orientation[0], orientation[1], orientation[2], orientation[3]);
                    }
                }
                break;
            case Sensor.TYPE_GYROSCOPE:
                for (IwSensorManagerListener l : listener) {
                    l.gyroScopeChange(data[0], data[1], data[2]);
                }
                break;
            case Sensor.TYPE_GAME_ROTATION_VECTOR:
                for (IwSensorManagerListener l : listener) {
                    l.gameRotationChange(data[0], data[1], data[2], data[3]);
                }
                gameRotationData = data;
                break;
            case Sensor.TYPE_LINEAR_ACCELERATION:
                for (IwSensorManagerListener l : listener) {
                    l.linearAcceleroMeterChange(data[0], data[1], data[2]);
                }
                break;
            case Sensor.TYPE_ROTATION_VECTOR:
                for (IwSensorManagerListener l : listener) {
                    l.rotationChange(data[0], data[1], data[2], data[3]);
                }
                break;
            default:
                break;
        }
        // Runs after any event type once a game rotation sample exists, so the same sample may be
        // sent several times. The final copy lets the anonymous Callable capture the current
        // array.
        if(isNotifyMatchingAPI && gameRotationData != null) {
            final float[] gameRotationDataFinal = gameRotationData;
            new ApiCallHelper<>(new Callable<Void>() {
                @Override
                public Void call() throws Exception{
                    Api.sensorData(de.velravik.android.api.enums.Sensor.GROT, System.currentTimeMillis(),
                            gameRotationDataFinal[0],
                            gameRotationDataFinal[1],
                            gameRotationDataFinal[2],
                            gameRotationDataFinal[3]);
                    return null;
                }
            },false, true).execute();
        }
        // The heading needs heading mode and both an accelerometer and a magnetometer sample.
        if(!isNotifyHeadingAPI || accelero == null || geomagnetic == null) {
            return;
        }
        // Clones keep the stored arrays unchanged. With a fresh zero output, each element becomes
        // 0.15 times the raw value; for example, 9.81 becomes about 1.47.
        float []gdata = lowPass(accelero.clone(), new float[3]);
        float []mdata = lowPass(geomagnetic.clone(), new float[3]);

        float R[] = new float[9];
        float I[] = new float[9];
        // The result is used only when success is true; remapping runs either way.
        boolean success = SensorManager.getRotationMatrix(R, I, gdata, mdata);
        // Remaps in place with AXIS_X, AXIS_Z, changing which device axis the azimuth is measured
        // around.
        SensorManager.remapCoordinateSystem(R,SensorManager.AXIS_X, SensorManager.AXIS_Z, R);
        if (success) {
            float orientation[]	  = new float[3];
            SensorManager.getOrientation(R, orientation);
            // An exact float comparison; any change, however small, triggers filtering and
            // notification.
            if(azimuth != orientation[0]) {
                azimuth = orientation[0]; // orientation contains: azimuth, pitch and roll
                // For example, -1.5708 rad becomes -90 degrees, and adding 360 gives 270.
                azimuthDegree = (float) Math.toDegrees(azimuth);
                if(azimuthDegree < 0) {
                    azimuthDegree = azimuthDegree + 360;
                }
                // Overwrites azimuthDegree with the one-second average before listeners see it.
                filterAzimuth();
                notifyListener();
            }
        }
    }

    /**
     * Use this method to pause SensorManager, before leaving app or going to background.
     */
    public void pauseReadingSensors() {
        // Unregisters every sensor but keeps the Sensor references, so resumeReadingSensors
        // registers the same set again.
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
    }

    /**
     * Removes the specified listener from the listeners list.
     *
     * @param l The listener that will be notified when sensors changing values.
     */
    public void removeListener(IwSensorManagerListener l) {
        if(listener != null) {
            listener.remove(l);
        }
    }
    /**
     * Use this method to resume SensorManager, when returning to foreground.
     */
    public SensorError resumeReadingSensors() {
        if (sensorManager == null) {
            return SensorError.NoSensor;
        }
        // Registers only the sensors a start method has looked up; the others stay null and are
        // skipped.
        if (accelerometer != null)
            sensorManager.registerListener(this, accelerometer, sensorInterval);
        if (linearAccelerometer != null)
            sensorManager.registerListener(this, linearAccelerometer, sensorInterval);
        if (magnetometer != null)
            sensorManager.registerListener(this, magnetometer, sensorInterval);
        if (gyroscope != null)
            sensorManager.registerListener(this, gyroscope, sensorInterval);
        if (rotation != null)
            sensorManager.registerListener(this, rotation, sensorInterval);
        if (gameRotation != null)
            sensorManager.registerListener(this, gameRotation, sensorInterval);

        // Ok depends only on the accelerometer and magnetometer. A matching-only start that finds
        // just a game rotation sensor registers it but returns NotStarted.
        if (magnetometer != null || accelerometer != null) {
            return SensorError.Ok;
        } else {
            return SensorError.NotStarted;
        }
    }
    /**
     * @param sensorInterval
     *          Sampling rate passed to SensorManager.registerListener,
     *          e.g. SensorManager.SENSOR_DELAY_UI
     */
    public void setSensorInterval(int sensorInterval) {
        // Takes effect only at the next registration, for example the next resumeReadingSensors
        // call.
        this.sensorInterval = sensorInterval;
    }

    /**
     * Start reading all sensors that are available on your device.
     */
    public void startUpdateAllSensors() {
        if(sensorManager != null) {
            // Looks up only sensors not yet known. getDefaultSensor returns null when the device
            // lacks a type, so that type is never registered.
            if (accelerometer == null) {
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            if (linearAccelerometer == null) {
                linearAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
            }
            if (magnetometer == null) {
                magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            }
            if (gyroscope == null) {
                gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }
            if (rotation == null) {
                rotation = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            }
            if (gameRotation == null) {
                gameRotation = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
            }
        }
        // The SensorError result is discarded here.
        resumeReadingSensors();
    }

    public void startUpdateHeading() {
        if(sensorManager != null) {
            if (accelerometer == null) {
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            if (magnetometer == null) {
                magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            }
        }
        // Set before registering, so the first events can already produce a heading.
        isNotifyHeadingAPI = true;
        resumeReadingSensors();
    }

    public void startUpdateMatchingSensors() {
        if(sensorManager != null) {
            if (gameRotation == null) {
                gameRotation = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
            }
        }
        // Set before registering, so sending starts with the first game rotation event.
        isNotifyMatchingAPI = true;
        resumeReadingSensors();
    }

    /**
     * Unregisters, forgets all sensors and clears both modes; listeners, sectorDegree and the
     * heading history are kept.
     */
    public void stopUpdate() {
        pauseReadingSensors();
        accelerometer = null;
        magnetometer = null;
        linearAccelerometer = null;
        gyroscope = null;
        gameRotation = null;
        rotation = null;
        isNotifyHeadingAPI = false;
        isNotifyMatchingAPI = false;
    }

    /**
     * Unregister all sensors that are registered at SensorManager.
     */
    public void uninit() {
        // Afterwards the listener list is null, so addListener, removeListener and notifyListener
        // do nothing.
        stopUpdate();
        if (listener != null) {
            listener.clear();
            listener = null;
        }
    }

    // averages the headings of the last second, unwrapping jumps across 0/360
    private void filterAzimuth() {
        if(headings == null) {
            headings = new Vector<>();
        }

        HeadingData d = new HeadingData();
        d.setHeading(azimuthDegree);
        d.setDateTS(System.currentTimeMillis());

        headings.add(d);

        // Drops samples older than 1000 ms before the newest one, but never the newest itself.
        while(headings.size() > 1) {
            HeadingData curr = headings.get(0);
            if(curr.getDateTS() < (d.getDateTS() - 1000)) {
                headings.remove(0);
            } else {
                break;
            }
        }

        double div = headings.size();
        double sum = 0;
        double last = 0;
        for(int  i=0;i< headings.size();i++) {
            double hd = headings.get(i).getHeading();
            if(i > 0) {
                // A jump over 270 degrees is taken as crossing 0/360 and is unwrapped against the
                // previous, already unwrapped value. For example, 359 then 2 becomes 359 and 362,
                // averaging 360.5.
                if(Math.abs(hd - last) > 270) {
                    if(last > hd) {
                        hd += 360;
                    } else {
                        hd -= 360;
                    }
                }
                sum += hd;
            } else {
                sum = hd;
            }
            last = hd;
        }
        // With a single sample, sum already equals that heading.
        if(div > 1) {
            sum /= div;
        }
        azimuthDegree = (float)sum;
    }

    /**
     * Smoothing factor of lowPass: each step moves output 15% of the way toward input.
     */
    private final static float ALPHA = 0.15f;
    /**
     * Low-pass filter
     *
     * @param input Initial value
     * @param output Value after the LowPass function
     * @return output Value after the LowPass function
     */
    private float [] lowPass( float[] input , float[] output ) {
        // A null output returns the input unchanged; the only caller always passes a new array.
        if( output == null ) {
            return input;
        }
        for ( int i=0; i< input.length; i++ ) {
            output[i] = output[i] + ALPHA * (input[i] - output[i]);
        }
        return output;
    }

    private void notifyListener() {
        if(listener != null) {
            // Accuracy is half the sector width: 170 gives 85 degrees, and HIGH gives 10.
            final double accuracy = sectorDegree / 2;
            for (IwSensorManagerListener l : listener) {
                l.compassChange(azimuthDegree, accuracy);
            }
            // The Callable reads azimuthDegree when call runs, not when it is created; accuracy is
            // captured now.
            new ApiCallHelper<>(new Callable<Void>() {
                @Override
                public Void call() throws Exception{
                    NativeHelper.compassUpdate(azimuthDegree, accuracy);
                    return null;
                }
            }).execute();

        }

    }
}
