/*
 * An immutable set of tracker settings made through a builder. builder takes the two required
 * values, context and account id; the setters change the optional settings, and build copies
 * everything into a new object. Nothing here checks a value, so a null context, a null id or any
 * log level passes through unchanged.
 */
package de.melrorex.tracking.mobile.android;

import android.content.Context;

/**
 * How a tracker is set up: its account id, mode, protocol, log level, location and error tracking.
 * create() takes the defaults of Tracker.Config.
 */
public final class TrackerInitConfig {
    private final Context context;
    private final String id;
    private final Tracker.Config.Mode mode;
    private final Tracker.Config.Protocol protocol;
    private final int logLevel;
    private final boolean autoLocationTracking;
    private final boolean errorTracking;

    /**
     * Copies every builder field, so changing the builder after build never affects an object
     * already built.
     */
    private TrackerInitConfig(Builder builder) {
        this.context = builder.context;
        this.id = builder.id;
        this.mode = builder.mode;
        this.protocol = builder.protocol;
        this.logLevel = builder.logLevel;
        this.autoLocationTracking = builder.autoLocationTracking;
        this.errorTracking = builder.errorTracking;
    }

    /**
     * Same as builder(context, id).build(): default mode and protocol, log level ERROR, location
     * tracking on and error tracking off.
     */
    public static TrackerInitConfig create(Context context, String id) {
        return builder(context, id).build();
    }

    public static Builder builder(Context context, String id) {
        return new Builder(context, id);
    }

    public Context getContext() {
        return context;
    }

    public String getId() {
        return id;
    }

    public Tracker.Config.Mode getMode() {
        return mode;
    }

    public Tracker.Config.Protocol getProtocol() {
        return protocol;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public boolean isAutoLocationTracking() {
        return autoLocationTracking;
    }

    public boolean isErrorTracking() {
        return errorTracking;
    }

    /** Requests are always sent by the tracker's worker thread. */
    public boolean isWorkerThreadEnabled() {
        // Fixed at true; no builder setting changes it.
        return true;
    }

    /**
     * Not thread safe: every setter changes the builder itself and returns it for chaining.
     */
    public static final class Builder {
        private final Context context;
        private final String id;
        /**
         * Mode and protocol start from the defaults of Tracker.Config, read once when the builder
         * is made.
         */
        private Tracker.Config.Mode mode = Tracker.Config.Mode.getDefault();
        private Tracker.Config.Protocol protocol = Tracker.Config.Protocol.getDefault();
        /**
         * The android.util.Log priority constant, so only errors are logged unless setLogLevel
         * lowers it.
         */
        private int logLevel = android.util.Log.ERROR;
        private boolean autoLocationTracking = true;
        private boolean errorTracking = false;

        private Builder(Context context, String id) {
            this.context = context;
            this.id = id;
        }

        public Builder setMode(Tracker.Config.Mode mode) {
            this.mode = mode;
            return this;
        }

        public Builder setProtocol(Tracker.Config.Protocol protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setLocationTracking(boolean enabled) {
            this.autoLocationTracking = enabled;
            return this;
        }

        public Builder setErrorTracking(boolean enabled) {
            this.errorTracking = enabled;
            return this;
        }

        /**
         * Each call makes a new object, so one builder can produce several configs that differ
         * only in the settings changed between calls.
         */
        public TrackerInitConfig build() {
            return new TrackerInitConfig(this);
        }
    }
}
