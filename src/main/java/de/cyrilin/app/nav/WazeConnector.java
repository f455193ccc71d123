package de.cyrilin.app.nav;

import android.content.Intent;
import android.net.Uri;

public class WazeConnector extends AbsCoordinateOnlyNavConnector {

    @Override
    public Intent createCoordinateIntent(String displayableTitle, double lat, double lon) {
        String uriString = "waze://?ll=" + lat + "," + lon + "&navigate=yes";
        Intent navigationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
        // This is the same package as getMarketPackage, but set directly rather than through
        // specifyPackage.
        navigationIntent.setPackage("com.waze");
        return navigationIntent;
    }

    @Override
    public String getMarketPackage() {
        return "com.waze";
    }

    @Override
    public String getName() {
        return "Waze";
    }
}
