/*
 * Lets navigation apps that accept only coordinates take an address. The text from getAddress is
 * geocoded on a worker thread, and the first result's latitude and longitude go to the subclass's
 * createCoordinateIntent. The geocoder is created only in refreshInstallationStatus, so that must
 * run before withAddressIntent, and the result is posted back through the handler.
 */
package de.cyrilin.app.nav;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;

import de.cyrilin.app.androidlog.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public abstract class AbsCoordinateOnlyNavConnector extends AbsNavConnector {

    public static final String TAG = "AbsCoordinateOnlyNavConnector";

    /**
     * new Handler() binds to the looper of the thread that constructs the connector, so
     * construction needs a looper thread and callbacks run there.
     */
    public Handler handler = new Handler();
    public Geocoder geocoder;

    @Override
    public void refreshInstallationStatus(Context context) {
        if (geocoder == null) {
            geocoder = new Geocoder(context, Locale.GERMAN);
        }

        super.refreshInstallationStatus(context);
    }

    @Override
    public void withAddressIntent(final String label, String street, String housenumber, String postalCode, String city, final IntentCallback callback) {
        final String address = getAddress(street, housenumber, postalCode, city);

        // The lookup runs on a background thread, and the callback fires later on the thread this
        // handler is bound to, not before this method returns.
        new Thread(new Runnable() {
                     @Override
                     public void run() {
                         try {
                             // Asks for at most one match; when there is none, or it lacks either
                             // coordinate, or the lookup throws IOException, the callback receives
                             // null, so callers must handle a null intent.
                             List<Address> geocodeData = geocoder.getFromLocationName(address, 1);
                             if (geocodeData != null && !geocodeData.isEmpty()) {
                                 Address result = geocodeData.get(0);
                                 if (result.hasLatitude() && result.hasLongitude()) {
                                     Intent navigationIntent = createCoordinateIntent(label, result.getLatitude(), result.getLongitude());
                                     deliver(callback, navigationIntent);
                                     return;
                                 }
                             }
                             deliver(callback, null);
                         } catch (IOException e) {
                             Log.debug(TAG,"failed to geocode ", e, address);
                             deliver(callback, null);
                         }
                     }
        }).start();
    }

    private void deliver(final IntentCallback callback, final Intent intent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.withIntent(intent);
            }
        });
    }
}
