package de.velravik.android.api;

import androidx.annotation.Keep;

import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.SpecialLicence;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Class for acquiring, releasing, validating and registering for invalid licence and changed licence callback.
 */
@Keep
public final class Licence
{
    private static LicenceListener licenceListener;
    private static TaskListener taskListener;

    /**
     * Every native method here depends on the msm library being loaded by this static block.
     */
    static
    {
        System.loadLibrary("msm");
    }

    /**
     * Check if the maplicence is still valid.
     *
     * @return <class>ApiError</class> if no licence is valid <class>Ok</class> otherwise
     */
    public static native ApiError checkLicence();

    /**
     * Gets the hardware key of this device
     *
     * @return Hardware key of the device
     */
    public static native String getHardwareKey();

    /**
     * Get the last licence error
     *
     * @return <class>ErrorCodes.ContentLicenceInvalid</class> if the licence was invalidated by the server
     */
    public static native int getLastError();

    /**
     * Returns the order number for the current licence.
     * @return	order number as String
     */
    public static native String getOrderNumber();

    /**
     * Acquires an online or offline licence.
     * @return This method will return as soon as possible - It will return an instance of <class>Task</class>
     * on which you can check the licence state after <class>Task</class> state is <class>Finished</class>
     */
    public static native Task<Void> requireLicenceOnline();

    /**
     * Check a special licence
     *
     * @param spl Special licence to check
     * @return true if the latest licence supports the provided special licence
     */
    public static native boolean checkSpecialLicence(SpecialLicence spl);

    /**
     * Get licence features
     *
     * @return List of {@link de.velravik.android.api.LicenceFeature LicenceFeatures}
     */
    public static native Iterable<LicenceFeature> getFeatures();

    /**
     * Query the user friendly deadline
     *
     * @return Effective expiry date
     */
    public static native Date getExpiryDate();

    /**
     * Set the user friendly name of this device
     *
     * @param deviceName Name for this unit
     * @return <class>Task</class> which must be finished in order to apply the setting
     */
    public static Task<Void> setDeviceName(final String deviceName)
    {
        // Already on the API thread: calls directly, because dispatching to the same thread
        // through ApiCallHelper would have to wait for itself.
        if (ApiHelper.Instance().isCurrentThreadApiThread())
        {
            return setDeviceNameNative(deviceName);
        }
        return new ApiCallHelper<>(new Callable<de.velravik.android.api.Task<Void>>()
        {
            @Override
            public de.velravik.android.api.Task<Void> call() throws Exception
            {
                return setDeviceNameNative(deviceName);
            }
        }).execute();
    }

    /**
     * Register (or unregister) a LicenceListener in order to be notified when a license changes
     * <p/>
     * The LicenceListener is a global listener, which gets notified by license changes.
     *
     * @param licenceListener LicenceListener to register or null to unregister
     */
    public static void registerLicenceListener(LicenceListener licenceListener)
    {
        // Stored statically before native callbacks are initialized, so native code finds the
        // listener when it calls back; passing null unregisters.
        Licence.licenceListener = licenceListener;
        initLicenceCallbacks();
    }

    /**
     * Register (or unregister) a global TaskListener.
     *
     * @param taskListener Listener which you can subscribe to.
     */
    public static void registerTaskListener(TaskListener taskListener)
    {
        // Same order as for the licence listener: the field is set first, then the native
        // callbacks are initialized.
        Licence.taskListener = taskListener;
        initTaskCallbacks();
    }

    private static native void initLicenceCallbacks();
    private static native void initTaskCallbacks();

    private static native Task<Void> setDeviceNameNative(String deviceName);

}
