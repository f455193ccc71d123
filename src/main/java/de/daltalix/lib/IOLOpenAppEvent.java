/*
 * An IOLEvent named openApp with the type's string as its state and null for the other three super
 * arguments.
 */
package de.daltalix.lib;

import de.daltalix.lib.iomb.IOLEvent;

/** The app was opened. */
public class IOLOpenAppEvent extends IOLEvent {

    public enum IOLOpenAppEventType {
        Other("other");

        final String state;

        IOLOpenAppEventType(String state) {
            this.state = state;
        }
    }

    public IOLOpenAppEvent(IOLOpenAppEventType type) {
        super("openApp", null, type.state, null, null);
    }
}
