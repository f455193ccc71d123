// Stand-in for the Adjust attribution SDK (com.adjust.sdk, served by no registry reachable here): only the
// members the app calls, doing nothing; no attribution service is rebuilt.
package com.adjust.sdk;

public final class Adjust {
    private Adjust() {
    }

    /**
     * Empty here; in the SDK this starts attribution tracking with the config.
     */
    public static void onCreate(AdjustConfig config) {
    }

    public static void setEnabled(boolean enabled) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void trackEvent(AdjustEvent event) {
    }
}
