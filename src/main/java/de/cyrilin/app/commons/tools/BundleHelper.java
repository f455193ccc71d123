/*
 * Stores the given string in the bundle under the fixed key single_string.
 */
package de.cyrilin.app.commons.tools;

import android.os.Bundle;

public class BundleHelper {

    public static void putSingleString(Bundle bundle, String value) {
        bundle.putString("single_string", value);
    }
}
