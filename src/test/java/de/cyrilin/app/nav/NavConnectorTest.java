/*
 * Tests the navigation connectors with Robolectric: the intents each connector builds from an
 * address or from coordinates, how getAddress joins address parts, and how AbsNavConnectorManager
 * orders the connectors by installed app and by explicit priority.
 */
package de.cyrilin.app.nav;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavConnectorTest {

    /**
     * withAddressIntent hands its result to a callback, so a one-element array captures it from
     * inside the lambda.
     */
    private static Intent addressIntent(AbsNavConnector connector) {
        final Intent[] intent = new Intent[1];
        connector.withAddressIntent("Praxis", "Hauptstraße", "5", "12345", "Berlin", i -> intent[0] = i);
        return intent[0];
    }

    @Test
    public void connectorsBuildTheirAppsIntents() {
        Intent google = addressIntent(new GoogleConnector());
        // ß is percent-encoded as UTF-8, spaces become plus signs and the comma becomes %2C; the
        // name argument does not appear in the URI.
        assertEquals("google.navigation:q=Hauptstra%C3%9Fe+5%2C+12345+Berlin&mode=d", google.getDataString());
        assertEquals("com.google.android.apps.maps", google.getPackage());

        Intent waze = new WazeConnector().createCoordinateIntent("Praxis", 52.52, 13.405);
        assertEquals("waze://?ll=52.52,13.405&navigate=yes", waze.getDataString());
        assertEquals("com.waze", waze.getPackage());

        // SygicConnector puts longitude before latitude; its address form adds a fixed country in
        // front and leaves ß unencoded.
        assertEquals("com.sygic.aura://coordinate|13.405|52.52|drive", new SygicConnector().createCoordinateIntent("Praxis", 52.52, 13.405).getDataString());
        assertEquals("com.sygic.aura://address|Deutschland|Berlin|12345|Hauptstraße|5|drive", addressIntent(new SygicConnector()).getDataString());
        assertEquals("geo:52.52,13.405", new TomTomConnector().createCoordinateIntent("Praxis", 52.52, 13.405).getDataString());

        // NavigonConnector uses a custom action and passes the joined address as a text extra
        // instead of a data URI.
        Intent navigon = addressIntent(new NavigonConnector());
        assertEquals("android.intent.action.navigon.START_PUBLIC", navigon.getAction());
        assertEquals("Hauptstraße 5, 12345 Berlin", navigon.getStringExtra("free_text_address"));
    }

    @Test
    public void addressesLeaveOutWhatIsMissing() {
        // Null and blank parts are dropped: a blank city leaves no trailing comma, and an empty
        // number and zip leave street and city joined by a comma.
        assertEquals("Hauptstraße 5", AbsNavConnector.getAddress("Hauptstraße", "5", null, " "));
        assertEquals("Hauptstraße, Berlin", AbsNavConnector.getAddress("Hauptstraße", "", "", "Berlin"));
    }

    @Test
    public void installedAppsComeFirstUnlessAPriorityIsSet() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo waze = new PackageInfo();
        waze.packageName = "com.waze";
        waze.applicationInfo = new ApplicationInfo();
        waze.applicationInfo.packageName = "com.waze";
        // Registers the package with the shadow package manager, so the connector for it counts as
        // installed.
        shadowOf(context.getPackageManager()).installPackage(waze);

        GoogleConnector google = new GoogleConnector();
        TomTomConnector tomTom = new TomTomConnector();
        WazeConnector wazeConnector = new WazeConnector();
        AbsNavConnectorManager manager = new AbsNavConnectorManager() { };
        manager.register(google, tomTom, wazeConnector);
        // The installed connector comes first, and the others keep their registration order.
        assertEquals(Arrays.asList(wazeConnector, google, tomTom), manager.getConnectors(context));
        assertEquals("market://details?id=com.tomtom.gplay.navapp", tomTom.marketIntent.getDataString());

        // An explicit priority of 0 puts the uninstalled TomTomConnector ahead of the installed
        // one.
        tomTom.explicitPriority = 0;
        manager.register(new HereConnector());
        List<AbsNavConnector> ordered = manager.getConnectors(context);
        assertEquals(tomTom, ordered.get(0));
        assertEquals(wazeConnector, ordered.get(1));
    }
}
