/*
 * An IOLEvent named deviceOrientation whose state is the chosen type's string, with null passed
 * for the other three super arguments.
 */
package de.daltalix.lib;

import de.daltalix.lib.iomb.IOLEvent;

/** The device's orientation changed. */
public class IOLDeviceOrientationEvent extends IOLEvent {

    public enum IOLDeviceOrientationEventType {
        Changed("changed");

        final String state;

        IOLDeviceOrientationEventType(String state) {
            this.state = state;
        }
    }

    public IOLDeviceOrientationEvent(IOLDeviceOrientationEventType type) {
        super("deviceOrientation", null, type.state, null, null);
    }
}
