/*
 * Base for launching a navigation app by intent. refreshInstallationStatus asks the package
 * manager whether the app named by getMarketPackage is present and fills the public status fields,
 * which priority then turns into a sort key for the connector manager. Addresses are flattened
 * into one text by getAddress. The default intents are google.navigation URIs restricted to the
 * connector's package, and subclasses override the parts that differ.
 */
package de.cyrilin.app.nav;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import de.cyrilin.app.androidlog.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

public abstract class AbsNavConnector {
    public static final String TAG = "AbsNavConnector";

    /**
     * Explicit priority of this connector. If null, the priority depends
     * on whether or not this connector is installed.
     * Can be overwritten by subclasses.
     */
    public Integer explicitPriority = null;

    /**
     * These stay false and null until refreshInstallationStatus has run.
     */
    public boolean isInstalled;
    public Drawable icon;
    public Intent marketIntent;
    public Intent defaultStartIntent;

    public abstract String getMarketPackage();

    public abstract String getName();

    /**
     * Lower values sort first in the manager: installed apps get Integer.MAX_VALUE - 1 and missing
     * ones Integer.MAX_VALUE, so any explicit priority below those goes ahead of both.
     */
    public int priority() {
        if (explicitPriority != null) {
            return explicitPriority;
        }
        if (!isInstalled) {
            return Integer.MAX_VALUE;
        }

        return Integer.MAX_VALUE - 1;
    }

    public void refreshInstallationStatus(Context context) {
		/*
		 * Load the icon from the android system.
		 * Check if this app is currently installed
		 */
        PackageManager pm = context.getPackageManager();

        String marketPackage = getMarketPackage();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(marketPackage, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.debug(TAG, "package not found ", marketPackage);
        }
        if (packageInfo != null) {
            String application = packageInfo.applicationInfo.name;
            Log.debug(TAG, "found ", application);
            // A package found under another name leaves the status fields as they were.
            if (marketPackage == null || marketPackage.equals(packageInfo.applicationInfo.packageName)) {
                isInstalled = true;
                icon = packageInfo.applicationInfo.loadIcon(pm);
                marketIntent = null;
                defaultStartIntent = pm.getLaunchIntentForPackage(marketPackage);
            }
        } else {
            isInstalled = false;
            marketIntent = marketIntent();

            // In the not-installed case the icon comes from the first activity that would open the
            // store page, if there is one.
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(marketIntent, PackageManager.MATCH_DEFAULT_ONLY);
            Iterator<ResolveInfo> it = resolveInfos.iterator();
            if (it.hasNext()) {
                ResolveInfo info = it.next();
                icon = info.loadIcon(pm);
            }
        }
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    public Intent marketIntent() {
        String marketPackage = getMarketPackage();
        if (marketPackage == null) {
            return null;
        } else {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + marketPackage));
        }
    }

    /**
     * Wraps a non-blank value in its prefix and suffix and drops blank or null values entirely:
     * opt(" ", "5", "") gives " 5", while opt(" ", "  ", "") gives "".
     */
    public static String opt(String first, String searchQuery, String end) {
        if (searchQuery != null && !"".equals(searchQuery.trim())) {
            String _first = (first == null) ? "" : first;
            String _end = (end == null) ? "" : end;
            return _first + searchQuery + _end;
        } else {
            return "";
        }
    }

    public static String opt(String searchQuery) {
        return opt(null, searchQuery, null);
    }

    public static String urlencoded(String plain) {
        try {
            return URLEncoder.encode(plain, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public Intent createCoordinateIntent(String title, double lat, double lon) {
        // Coordinates are appended with Java's double formatting, so 52.5 and 13.4 give
        // "google.navigation:q=52.5,13.4&mode=d".
        String uriString = "google.navigation:q=" + lat + "," + lon + "&mode=d";
        Intent navigationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
        specifyPackage(navigationIntent);
        return navigationIntent;
    }

    public void withAddressIntent(String title, String street, String housenumber, String postalCode, String city, IntentCallback callback) {
        String address = getAddress(street, housenumber, postalCode, city);
        String uriString = "google.navigation:q=" + urlencoded(address) + "&mode=d";
        Intent navigationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
        specifyPackage(navigationIntent);
        // Unlike the geocoding subclass, this runs the callback before the method returns.
        callback.withIntent(navigationIntent);
    }

    /**
     * "Hauptstr", "5", "12345", "Köln" gives "Hauptstr 5, 12345 Köln"; with both postal code and
     * city blank the inner part is empty, so no comma is added.
     */
    public static String getAddress(String street, String housenumber, String postalCode, String city) {
        return
                opt(street) +
                        opt(" ", housenumber, "") +
                        opt(", ", opt("", postalCode, " ") + opt(city), "");
    }

    public void specifyPackage(Intent intent) {
        intent.setPackage(getMarketPackage());
    }

    public static interface IntentCallback {
        public void withIntent(Intent intent);
    }
}
