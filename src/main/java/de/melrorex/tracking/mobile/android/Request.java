package de.melrorex.tracking.mobile.android;

/**
 * Request representation on Android.
 */
public class Request {

    /**
     * The ordinal is what the queue file stores, so reordering or inserting constants changes how
     * saved requests read back.
     */
    public enum Type {
        WA,
        WPT
    }

    /** The id of this request. */
    public final String id;

    /**
     * The parameters of the request.
     */
    public final String parameters;

    /** The timestamp this request was generated at. */
    public final long timestamp;

    /** The type of the request. */
    public final Type type;

    /**
     * The protocol of the request.
     */
    public final Tracker.Config.Protocol protocol;

    public Request(String id, long timestamp, Type type, Tracker.Config.Protocol protocol, String parameters) {
        this.id = id;
        this.timestamp = timestamp;
        this.type = type;
        this.parameters = parameters;
        this.protocol = protocol;
    }

    public Request(String id, Type type, Tracker.Config.Protocol protocol, String parameters) {
        // Stamps the request with the current wall clock time in milliseconds.
        this(id, System.currentTimeMillis(), type, protocol, parameters);
    }

    @Override
    public String toString() {
        return "Request{" +
                "id='" + id + '\'' +
                ", parameters='" + parameters + '\'' +
                ", ts=" + timestamp +
                ", type=" + type +
                ", protocol=" + protocol +
                '}';
    }
}
