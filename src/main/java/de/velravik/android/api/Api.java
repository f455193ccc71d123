package de.velravik.android.api;

import androidx.annotation.Keep;

import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.Sensor;
import de.velravik.android.api.enums.SystemAttribute;

import java.util.concurrent.Callable;

@Keep
public class Api
{

  private static ApiListener apiListener;

  public static final native String getLastErrorDescription();
  public static final native ApiError getLastError();

  // initialization and uninitialization
  public static final native ApiError init(String apiDataPath, String apiResourcePath, String apiMapservicexml);

  /**
   * Unlike the wrapped getters below, this runs directly on the calling thread.
   */
  public static final native ApiError uninitialize();

  /**
   * Sets a server value on the internal settings manager
   * @param key : Key (name of a value)
   * @param value : Corresponding value for key
   * @return The error code of the native call
   */
  public static final native ApiError setServerValue(String key, String value);

  private static final native String getServerValueNative(String key);

  /**
   * Get a server value saved in the internal settings storage
   * @param key : Key (name of a value)
   * @return : The value corresponding to the key
   */
  public static final String getServerValue(final String key) {
    // On the API thread the native method is called directly. Any other thread queues the call and
    // blocks until it finishes; it gets null if the API is not initialized or the wait is
    // interrupted.
    if (ApiHelper.Instance().isCurrentThreadApiThread()) {
      return getServerValueNative(key);
    }
    return new ApiCallHelper<>(new Callable<String>() {
      @Override
      public String call() throws Exception {
        return getServerValueNative(key);
      }
    }).execute();

  }

  private static final native String getSystemAttributeNative(SystemAttribute attrib);

  /**
   * Return value of a particular system attribute.
   * @param attrib : Requested system attribute
   * @return The requested system attribute as a string
   */
  public static final String getSystemAttribute(final SystemAttribute attrib) {
    if (ApiHelper.Instance().isCurrentThreadApiThread()) {
      return getSystemAttributeNative(attrib);
    }
    return new ApiCallHelper<>(new Callable<String>() {
      @Override
      public String call() throws Exception {
        return getSystemAttributeNative(attrib);
      }
    }).execute();

  }

  /**
   * Get a named parameter from the Settings storage
   * @param section : Name of the section where the param is stored
   * @param param : Name of the parameter
   * @param defaultVal : Default value for parameter (If param not found in storage)
   * @return : The value corresponding to the parameter name
   */
  public static final native String getSettingsParam(String section, String param, String defaultVal);

  private static final native ApiError setPowerSavingModeNative(int iLevel, boolean isRouting);

  public static final ApiError setPowerSavingMode(final int iLevel, final boolean isRouting) {
    if (ApiHelper.Instance().isCurrentThreadApiThread()) {
      return setPowerSavingModeNative(iLevel, isRouting);
    }

    return new ApiCallHelper<>(new Callable<ApiError>() {
      @Override
      public ApiError call() throws Exception {
        return setPowerSavingModeNative(iLevel, isRouting);
      }
    }).execute();
  }

  public static final ApiError enableNetworkConnections(final boolean enable)
  {
    if (ApiHelper.Instance().isCurrentThreadApiThread()) {
      return enableNetworkConnectionsNative(enable);
    }
    ApiError errorCode = new ApiCallHelper<>(new Callable<ApiError>()
    {
      @Override
      public ApiError call() throws Exception
      {
        return enableNetworkConnectionsNative(enable);
      }
    }).execute();

    return errorCode;
  }

  private static final native ApiError enableNetworkConnectionsNative(boolean enable);

  private static final native boolean IsNetworkConnectionEnabledNative();

  public static final boolean IsNetworkConnectionEnabled()
  {
    if (ApiHelper.Instance().isCurrentThreadApiThread()) {
      return IsNetworkConnectionEnabledNative();
    }
    else
    {
      return Boolean.TRUE.equals(new ApiCallHelper<>(new Callable<Boolean>() {
        @Override
        public Boolean call() throws Exception {
          return IsNetworkConnectionEnabledNative();
        }
      }).execute());
    }
  }

  /**
   * From another thread the sample is queued. It is dropped without running when the API is not
   * initialized.
   */
  public static final void sensorData(final Sensor sensor, final double time, final double value1, final double value2, final double value3, final double value4)
  {
    if (ApiHelper.Instance().isCurrentThreadApiThread()) {
      sensorDataNative(sensor, time, value1, value2, value3, value4);
      return;
    }
    new ApiCallHelper<>(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        sensorDataNative(sensor, time, value1, value2, value3, value4);
        return null;
      }
    }).execute();
  }

  /**
   * Register api callback listener
   */
  public static void registerApiListener(ApiListener apiListener)
  {
    // The listener is stored before initApiCallbacks runs, so it is already in place when the
    // native callbacks are set up.
    Api.apiListener = apiListener;
    initApiCallbacks();
  }

  private static native void initApiCallbacks();

  private static final native void sensorDataNative(Sensor sensor, double time, double value1, double value2, double value3, double value4);

  /**
   * Loads the native library when the class is first initialized, before any native method can be
   * called.
   */
  static
  {
    System.loadLibrary("msm");
  }
}
