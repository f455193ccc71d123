/*
 * Turns a page view into a measurement event with the fixed identifier "view", the type's state
 * text as state and the category as label.
 */
package de.daltalix.lib;

import java.util.Collections;

import de.daltalix.lib.iomb.IOLEvent;

/** A view (page) of the app appeared or was refreshed, with its category and an optional comment. */
public class IOLViewEvent extends IOLEvent {

    public enum IOLViewEventType {
        Appeared("appeared"),
        Refreshed("refreshed");

        final String state;

        IOLViewEventType(String state) {
            this.state = state;
        }
    }

    /**
     * A comment "x" becomes the one-entry immutable payload {comment=x}; a null comment leaves the
     * payload null, so none is sent.
     */
    public IOLViewEvent(IOLViewEventType type, String category, String comment) {
        super("view", null, type.state, category,
                comment == null ? null : Collections.singletonMap("comment", comment));
    }
}
