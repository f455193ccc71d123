/*
 * Starts Navigon through its own public action with extras instead of a URI. Neither intent has a
 * package set, and the address intent is handed to the callback before the method returns.
 */
package de.cyrilin.app.nav;

import android.content.Intent;

public class NavigonConnector extends AbsNavConnector {
    @Override
    public String getMarketPackage() {
        return "com.navigon.navigator_select";
    }

    @Override
    public Intent createCoordinateIntent(String title, double lat, double lon) {
        Intent intent = new Intent("android.intent.action.navigon.START_PUBLIC");
        // Coordinates are narrowed to float, which keeps about seven significant digits.
        intent.putExtra("latitude", (float) lat);
        intent.putExtra("longitude", (float) lon);
        return intent;
    }

    @Override
    public void withAddressIntent(String title, String street, String housenumber, String postalCode, String city, final IntentCallback callback) {
        Intent intent = new Intent("android.intent.action.navigon.START_PUBLIC");
        intent.putExtra("free_text_address", getAddress(street, housenumber, postalCode, city));
        callback.withIntent(intent);
    }

    @Override
    public String getName() {
        return "Navigon Select";
    }
}
