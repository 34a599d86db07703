/*
 * Immutable start-up switches built through the nested Builder: a caller sets the switch and debug
 * flags on a Builder, then build() copies them into a new SDKConfig whose getters only read them.
 */
package com.heytap.statistics.config;

/**
 * Start-up settings of the statistics SDK.
 */
public final class SDKConfig {
    private final boolean switchOn;
    private final boolean debug;

    private SDKConfig(Builder builder) {
        this.switchOn = builder.switchOn;
        this.debug = builder.debug;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public boolean isDebug() {
        return debug;
    }

    public static final class Builder {
        /**
         * Statistics stay on unless setSwitchOn(false) is called, while debug starts false.
         */
        private boolean switchOn = true;
        private boolean debug;

        public Builder setSwitchOn(boolean switchOn) {
            this.switchOn = switchOn;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public SDKConfig build() {
            return new SDKConfig(this);
        }
    }
}
