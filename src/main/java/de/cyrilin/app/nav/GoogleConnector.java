/*
 * Navigates with Google Maps through the inherited google.navigation intents, limited to its
 * package.
 */
package de.cyrilin.app.nav;

public class GoogleConnector extends AbsNavConnector {
    @Override
    public String getMarketPackage() {
        return "com.google.android.apps.maps";
    }

    @Override
    public String getName() {
        return "Google Maps";
    }
}
