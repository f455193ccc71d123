/*
 * Fixes the partner directory and label for the SDK, and lists the directories that searches may
 * use, with the partner directory first.
 */
package de.evlavo.cdand.sdk.utils;

import de.evlavo.cdand.model.Directory;
import de.evlavo.cdand.sdk.model.event.Label;

public final class Constants {

    public static final Directory PARTNER_DIR = Directory.DAS_OERTLICHE;
    public static final Label PARTNER_LABEL = Label.OETB;
    public static final Directory[] SEARCHABLE_DIRS = {PARTNER_DIR, Directory.EVLAVO_SPAM};
}
