/*
 * Obtains the device's push registration id and reports it together with the previously stored
 * one. getRegisterId reads the stored id, then either registers in the background when Google Play
 * services are available or reports the stored id at once. The listener receives a pair of new and
 * old ids, falling back to the stored id for both, or two empty strings when none is stored.
 * Saving a new id is left to the caller through storeRegistrationId.
 */
package de.norviza.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import de.norviza.android.tools.KeyValueStorage;
import de.norviza.android.tools.Log;
import de.norviza.android.tools.StringFormatTool;

import java.io.IOException;

public class GCMRegister {

    private final static String TAG = "GCM";

    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    private final Context context;
    /**
     * Set on each getRegisterId call and read when the background task finishes, so overlapping
     * calls all see the latest stored value.
     */
    private String oldRegId;

    public GCMRegister(Context context) {
        this.context = context;
    }

    public void getRegisterId(RegIdRecievedListener regIdRecievedListener) {
        oldRegId = getRegistrationId(context);

        // Without Play services the listener is called synchronously with no null check, so it
        // must be non-null; the background path skips a null listener.
        if (checkPlayServices())
            registerInBackground(regIdRecievedListener);
        else
            if (StringFormatTool.hasText(oldRegId))
                regIdRecievedListener.onRegIdRecieved(oldRegId, oldRegId);
            else
                regIdRecievedListener.onRegIdRecieved("", "");

    }

    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // Any result other than success returns false; only a result that is not user-recoverable
        // is logged.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
                return false;
            else
                Log.i(TAG, "This device is not supported by gcm.");

            return false;

        }
        return true;
    }

    @SuppressLint("NewApi")
    private void registerInBackground(final RegIdRecievedListener regIdRecievedListener) {

        // Runs on the thread-pool executor so registration does not queue behind other AsyncTasks
        // on the serial default; the Void arguments are not used.
        new AsyncTask<Void, Void, String>(){

            @Override
            protected String doInBackground(Void... params) {
                String registrationId = null;

                GoogleCloudMessaging gcm;
                try {
                    gcm = GoogleCloudMessaging.getInstance(context);
                    // An IOException leaves the id null, which onPostExecute treats as a failed
                    // registration.
                    registrationId = gcm.register(SENDER_ID);
                    Log.i(TAG, "Device registered");
                } catch (IOException e) {
                    Log.e(TAG, "Error :" + e.getMessage());
                }
                return registrationId;
            }

            @Override
            protected void onPostExecute(String registrationId) {

                if (regIdRecievedListener != null) {
                    // Runs on the UI thread and prefers a new id, then the stored id for both
                    // values, then two empty strings.
                    if (StringFormatTool.hasText(registrationId))
                        regIdRecievedListener.onRegIdRecieved(registrationId, oldRegId);
                    else if (StringFormatTool.hasText(oldRegId))
                        regIdRecievedListener.onRegIdRecieved(oldRegId, oldRegId);
                    else
                        regIdRecievedListener.onRegIdRecieved("","");
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null, (Void)null, (Void)null);
    }

    private String getRegistrationId(Context context) {
        // Reads the same registration_id key that storeRegistrationId writes.
        return KeyValueStorage.getString("registration_id", context);
    }

    public void storeRegistrationId(Context context, String regId) {
        KeyValueStorage.saveKeyValue(context, "registration_id", regId);
    }

    public interface RegIdRecievedListener {
        void onRegIdRecieved(String newRegId, String oldRegId);
    }
}
