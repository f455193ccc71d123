/*
 * Tells whether the active network is connected, for callers that hold a ConnectivityManager.
 */
package de.evlavo.cdand.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectivityUtil {

	private ConnectivityUtil() {
	}

	public static boolean isConnected(ConnectivityManager connectivityManager) {
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		// With no active network the info is null, which counts as offline.
		return activeNetwork != null && activeNetwork.isConnected();
	}
}
