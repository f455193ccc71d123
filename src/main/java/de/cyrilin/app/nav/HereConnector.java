/*
 * Uses the inherited google.navigation intents, restricted to the Here Maps package.
 */
package de.cyrilin.app.nav;

public class HereConnector extends AbsNavConnector {
    @Override
    public String getName() {
        return "Here Maps";
    }

    @Override
    public String getMarketPackage() {
        return "com.here.app.maps";
    }
}
