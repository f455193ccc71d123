/*
 * An immutable event handle carrying an optional id and event type, made through a chainable
 * Builder.
 */
package de.melrorex.tracking.mobile.android;

public final class DefaultEventHandle implements EventHandle {

    public static class Builder {

        public Long id;

        public TrackableEvent.Type type;

        public static Long getId(Builder builder) {
            return builder.id;
        }

        public Builder() {
        }

        /**
         * Null is accepted and leaves the built handle without an id.
         */
        public Builder setId(Long id) {
            this.id = id;

            return Builder.this;
        }

        public Builder setType(TrackableEvent.Type type) {
            this.type = type;

            return Builder.this;
        }

        public DefaultEventHandle build() {
            return new DefaultEventHandle(Builder.this);
        }

    }

    /**
     * Built without calling any setter, so both id and type are null; getDefault hands out this
     * one shared instance to every caller.
     */
    public static final DefaultEventHandle defaultInstance = new Builder().build();

    static public DefaultEventHandle getDefault() {
        return defaultInstance;
    }

    final public Long id;

    final public TrackableEvent.Type type;

    private DefaultEventHandle(Builder builder) {
        this.id = Builder.getId(builder);
        this.type = builder.type;
    }

    public Long id() {
        return this.id;
    }

    public TrackableEvent.Type type() {
        return this.type;
    }

}
