/*
 * Sends coordinates as a standard geo: URI limited to the TomTom package. Addresses use the
 * inherited google.navigation intent, also limited to that package.
 */
package de.cyrilin.app.nav;

import android.content.Intent;
import android.net.Uri;

public class TomTomConnector extends AbsNavConnector {
    @Override
    public String getMarketPackage() {
        return "com.tomtom.gplay.navapp";
    }

    @Override
    public Intent createCoordinateIntent(String title, double lat, double lon) {
        // 52.5 and 13.4 give "geo:52.5,13.4".
        String uriString = "geo:" + lat + "," + lon;
        Intent navigationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
        specifyPackage(navigationIntent);
        return navigationIntent;
    }

    @Override
    public String getName() {
        return "Tom Tom";
    }
}
