/*
 * Builds pipe-separated Sygic URIs. Its address override skips the inherited geocoding and sends
 * the fields directly, with the country fixed.
 */
package de.cyrilin.app.nav;

import android.content.Intent;
import android.net.Uri;

public class SygicConnector extends AbsCoordinateOnlyNavConnector {
    @Override
    public Intent createCoordinateIntent(String title, double lat, double lon) {
        String uriString = "com.sygic.aura://coordinate|" + lon + "|" + lat + "|drive";
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
    }

    @Override
    public void withAddressIntent(String title, String street, String housenumber, String postalCode, String city, final IntentCallback callback) {
        // Blank parts become empty fields between the pipes, which keeps the order city, postal
        // code, street, house number.
        String uriString =
                "com.sygic.aura://address|Deutschland|" +
                        opt(city) +
                        "|" + opt(postalCode) +
                        "|" + opt(street) +
                        "|" + opt(housenumber) +
                        "|drive";
        Intent navigationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
        callback.withIntent(navigationIntent);
    }

    @Override
    public String getMarketPackage() {
        return "com.sygic.aura";
    }

    @Override
    public String getName() {
        return "Sygic";
    }
}
