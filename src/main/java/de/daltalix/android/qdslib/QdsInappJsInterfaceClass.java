/*
 * Acts as the bridge object the overlay's JavaScript calls. The page reports user choices through
 * showAlert and layer events through sendLayerEvent. Choices containing OPT_OUT, LATER or
 * PARTICIPATE close the overlay by removing the fragment in the activity's content container.
 * PARTICIPATE also opens the text after "---" in a browser when its scheme is http or https.
 * sendLayerEvent stores the waypoint URL and sample type in static fields that QdsInappFragment
 * reads by reflection.
 */
package de.daltalix.android.qdslib;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

public class QdsInappJsInterfaceClass {
    private Activity activity;
    private static String waypointUrl = "";
    private static String sampleTypeName = "";
    private static final String TAG = "de.daltalix.android.qdslib.QdsInappJsInterfaceClass";

    public QdsInappJsInterfaceClass(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void showAlert(String options) {
        // The substring checks run in this order, so a string with several keywords is handled by
        // the first match and one with none is ignored.
        if (options.contains("OPT_OUT")) {
            removeFragment();
        } else if (options.contains("LATER")) {
            removeFragment();
        } else if (options.contains("PARTICIPATE")) {
            String theUrl = createJsURLFromData(options);
            Uri uri = Uri.parse(theUrl);
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(browserIntent);
            }
            removeFragment();
        }
    }

    @JavascriptInterface
    public void sendLayerEvent(String event, String waypoint, String sampleType) {
        // These fields are static, so the last event from any instance wins.
        QdsInappJsInterfaceClass.waypointUrl = waypoint;
        QdsInappJsInterfaceClass.sampleTypeName = sampleType;
        if (event.contains("LATER")) {
            removeFragment();
        }
    }

    private String createJsURLFromData(final String options) {
        final String cutBeforeTriplePoint = "---";
        String jsURL = "";

        // Example: "PARTICIPATE---abc" gives "abc". Without "---", indexOf returns -1 and the cut
        // starts at index 2.
        final int startingIndex = options.indexOf(cutBeforeTriplePoint) + cutBeforeTriplePoint.length();

        jsURL = options.substring(startingIndex, options.length());

        return jsURL;
    }

    /**
     * Removes whichever fragment is currently in the content container, not necessarily this
     * overlay's. A rejected commit leaves it shown.
     */
    private void removeFragment(){
        FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
        int containerId = activity.findViewById(android.R.id.content).getId();
        Fragment actualFragment = activity.getFragmentManager().findFragmentById(containerId);
        fragmentTransaction.remove(actualFragment);
        try {
            fragmentTransaction.commit();
        } catch (IllegalStateException e) {
            // transaction could not be committed, invitation stays open
        }
    }

}
