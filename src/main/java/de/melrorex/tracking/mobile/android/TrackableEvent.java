/*
 * Models a tracking event as an event name, a Type, and an optional page type and attribute
 * item/value, plus a fixed set of predefined system events. Each Type pairs a wa name with a wpt
 * name and also keeps each with a "$" prefix. The static factories build TYPE_ATTR events whose
 * eventName is "user", "session" or "page". isSystemEvent checks membership in SYSTEM_EVENTS;
 * because TrackableEvent keeps Object's equals and hashCode, it matches only the exact predefined
 * instances.
 */
package de.melrorex.tracking.mobile.android;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("WeakerAccess")
public class TrackableEvent {

    /**
     * Type constants come before the event constants because static fields initialize in textual
     * order; moving them below would hand null types to APP_START and the others.
     */
    public static final Type TYPE_OUTLINK = new Type("outlink");
    public static final Type TYPE_SEARCH = new Type("search");
    public static final Type TYPE_ITEM = new Type("item");
    public static final Type TYPE_ATTR = new Type("attr");
    public static final Type TYPE_DEVICE = new Type("device");
    public static final Type TYPE_ERROR = new Type("error");
    @Deprecated public static final Type TYPE_NONINTERACTIVE = new Type("noninteractive");
    public static final Type TYPE_ITEM_VIEW = new Type("itemview", "view");
    public static final Type TYPE_VIEW = new Type("page", "view");
    public static final Type TYPE_ACTION = new Type("action");
    static public final TrackableEvent APP_ACTIVATE = new TrackableEvent("AppActivate", TYPE_ACTION);
    static public final TrackableEvent APP_DEACTIVATE = new TrackableEvent("AppDeactivate", TYPE_ACTION);
    static public final TrackableEvent APP_QUIT = new TrackableEvent("AppQuit", TYPE_ACTION);
    static public final TrackableEvent APP_START = new TrackableEvent("AppStart", TYPE_ACTION);
    /**
     * EVENT_ERROR has a null eventName, identified only by its type.
     */
    static public final TrackableEvent EVENT_ERROR = new TrackableEvent(TYPE_ERROR);
    static public final Set<TrackableEvent> SYSTEM_EVENTS;
    static {
        // Filled in a local set and then wrapped as unmodifiable, so SYSTEM_EVENTS cannot change
        // after class initialization.
        final Set<TrackableEvent> set = new HashSet<>();
        set.add(APP_ACTIVATE);
        set.add(APP_DEACTIVATE);
        set.add(APP_QUIT);
        set.add(APP_START);
        set.add(EVENT_ERROR);
        SYSTEM_EVENTS = Collections.unmodifiableSet(set);
    }

    public static boolean isSystemEvent(final TrackableEvent trackableEvent) {
        // Null returns false. Matching is by identity, so new TrackableEvent("AppStart",
        // TYPE_ACTION) is not a system event.
        return trackableEvent != null && SYSTEM_EVENTS.contains(trackableEvent);
    }

    static public class Type {
        public final String prefixedWaName;
        public final String prefixedWptName;
        public final String waName;
        public final String wptName;
        /**
         * Private constructors limit Type instances to those created inside TrackableEvent. A
         * single name fills both names, e.g. TYPE_SEARCH gets waName and wptName "search" and
         * prefixed names "$search".
         */
        private Type(final String name){
            this(name, name);
        }
        private Type(final String waName, final String wptName){
            this.waName = waName;
            this.wptName = wptName;
            this.prefixedWaName = "$" + waName;
            this.prefixedWptName = "$" + wptName;
        }
        /**
         * e.g. TYPE_ITEM_VIEW prints "itemview/view".
         */
        @Override public String toString() { return this.waName + "/" + this.wptName; }
    }

    public final String attrItem;
    public final String attrValue;
    public final String eventName;
    public final String pageType;
    public final Type type;

    public TrackableEvent(Type type) {
        this(null, type, null);
    }

    public TrackableEvent(String eventName, Type type) {
        this(eventName, type, null);
    }

    /**
     * Leaves both attribute fields null; only the five-argument constructor sets them.
     */
    public TrackableEvent(String eventName, Type type, String pageType) {
        this.type = type;
        this.eventName = eventName;
        this.pageType = pageType;
        this.attrItem = null;
        this.attrValue = null;
    }

    public TrackableEvent(String eventName, Type type, String pageType, String attrItem,
            String attrValue) {
        this.type = type;
        this.eventName = eventName;
        this.pageType = pageType;
        this.attrItem = attrItem;
        this.attrValue = attrValue;
    }

    @Override
    public String toString() {
        return "TrackableEvent{" +
                "type=" + type +
                ", eventName='" + eventName + '\'' +
                ", pageType='" + pageType + '\'' +
                ", attrItem='" + attrItem + '\'' +
                ", attrValue='" + attrValue + '\'' +
                '}';
    }

    public static TrackableEvent userAttr(String attrItem, String attrValue) {
        return new TrackableEvent("user", TYPE_ATTR, null, attrItem, attrValue);
    }

    public static TrackableEvent sessionAttr(String attrItem, String attrValue) {
        return new TrackableEvent("session", TYPE_ATTR, null, attrItem, attrValue);
    }

    public static TrackableEvent pageAttr(String attrItem, String attrValue) {
        return new TrackableEvent("page", TYPE_ATTR, null, attrItem, attrValue);
    }
}
