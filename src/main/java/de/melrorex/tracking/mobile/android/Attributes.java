/*
 * Collects device, install, timing, interaction and custom key-value data in a mutable Builder and
 * turns it into an immutable Attributes snapshot. Builder.Install setters return the enclosing
 * Builder so calls chain, while Builder.Device is filled by assigning its public fields. build()
 * reads the builder's current values once; later changes to the builder do not reach Attributes
 * already built, because the custom map is copied and wrapped read-only.
 */
package de.melrorex.tracking.mobile.android;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Attributes {

    final public Device device;

    final public Install install;

    final public Map<String, String> customAttributes;
    final public Long timing;
    final public Boolean interaction;


    public static final class Builder {

        /**
         * Inner, not static, so each instance is tied to its Builder and its setters can return
         * Builder.this for chaining.
         */
        public final class Install {

            public Long installTime = null;

            public String referrer = null;

            public String campaign = null;

            private Install() {
            }

            public Builder setInstallTime(Long installTime) {
                this.installTime = installTime;
                return Builder.this;
            }

            public Long getInstallTime() {
                return this.installTime;
            }

            public Builder setReferrer(String referrer) {
                // Empty strings are stored as null, so a built Install never holds an empty
                // referrer; setCampaign below does the same.
                if (referrer == null || referrer.length() == 0) {
                    this.referrer = null;
                } else {
                    this.referrer = referrer;
                }

                return Builder.this;
            }

            public String getReferrer() {
                return this.referrer;
            }

            public Builder setCampaign(String campaign) {
                if (campaign == null || campaign.length() == 0) {
                    this.campaign = null;
                } else {
                    this.campaign = campaign;
                }

                return Builder.this;
            }

            public String getCampaign() {
                return this.campaign;
            }

        }

        public static final class Device {

            public String orientation = null;

            public String viewport = null;

            public static String getOrientation(Device device) {
                return device.orientation;
            }

            public static String getViewport(Device device) {
                return device.viewport;
            }

            private Device() {
            }

        }

        public final Device device = new Device();

        public final Install install = new Install();

        public Long timingMillis = null;

        /**
         * Has no setter here, so it stays null unless the field is assigned directly.
         */
        public Boolean interaction;

        public final Map<String, String> customAttributes = new HashMap<String, String>();

        public static Map<String, String> getCustomAttributes(Builder builder) {
            return builder.customAttributes;
        }

        public Builder() {
        }

        public Builder timing(long timingMillis) {
            // Negative values are ignored and keep the previous value: timing(-5) leaves
            // timingMillis null on a fresh builder, while timing(0) stores 0.
            if (timingMillis > -1L)
                this.timingMillis = timingMillis;

            return Builder.this;
        }

        public Long timing() {
            return this.timingMillis;
        }

        public Attributes build() {
            return new Attributes(this);
        }

        public Boolean isInteraction() {
            return this.interaction;
        }
    }

    public final static class Device {

        final public String orientation;

        final public String viewport;

        /**
         * Reads the builder's device values at build time into final fields, so the snapshot does
         * not change afterwards.
         */
        private Device(Builder builder) {
            this.orientation = Builder.Device.getOrientation(builder.device);
            this.viewport = Builder.Device.getViewport(builder.device);
        }

    }

    public final static class Install {

        final public Long installTime;

        final public String referrer;

        final public String campaign;

        private Install(Builder builder) {
            this.installTime = builder.install.getInstallTime();
            this.referrer = builder.install.getReferrer();
            this.campaign = builder.install.getCampaign();
        }

    }

    public Boolean isInteraction() {
        return this.interaction;
    }

    private Attributes(Builder builder) {
        this.device = new Device(builder);
        this.install = new Install(builder);
        this.timing = builder.timing();
        this.interaction = builder.isInteraction();
        // Copying before wrapping means later puts on the builder's map do not show through; the
        // wrapper makes the built map reject writes with UnsupportedOperationException.
        this.customAttributes = Collections.unmodifiableMap(new HashMap<String, String>(Builder.getCustomAttributes(builder)));
    }

}
