package de.evlavo.cdand.sdk.utils;

import de.evlavo.cdand.model.Directory;
import de.evlavo.cdand.sdk.model.event.SdkEvent;

/**
 * Compile-time partner selection shared by the whole SDK.
 */
public final class Config {

    /**
     * Decides which phonebook should be used.
     */
    public static final Directory PARTNER_DIR = Directory.DAS_OERTLICHE;

    /**
     * Decides which tracking partner should be used.
     */
    public static final SdkEvent.Label PARTNER_LABEL = SdkEvent.Label.OETB;
}
