// Stand-in for the Adjust attribution SDK (com.adjust.sdk, served by no registry reachable here): only the
// members the app calls, doing nothing beyond keeping the enabled flag; no attribution service is rebuilt.
package com.adjust.sdk;

public class AdjustEvent {
    /**
     * Token dropped; the SDK keeps it.
     */
    public AdjustEvent(String eventToken) {
    }
}
