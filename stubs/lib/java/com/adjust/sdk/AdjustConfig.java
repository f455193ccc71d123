// Stand-in for the Adjust attribution SDK (com.adjust.sdk, served by no registry reachable here): only the
// members the app calls, doing nothing beyond keeping the enabled flag; no attribution service is rebuilt.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    /**
     * Keeps none of its arguments; the SDK's config stores them.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
    }

    public void setLogLevel(LogLevel logLevel) {
    }

    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
    }
}
