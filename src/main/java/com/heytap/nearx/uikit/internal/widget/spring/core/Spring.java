/*
 * Passes value reads and end-value changes through to a rebound spring. It also keeps the last
 * SpringConfig given, so getSpringConfig can return the kit's type; that value is null until
 * setSpringConfig is called.
 */
package com.heytap.nearx.uikit.internal.widget.spring.core;

/** A spring moving from its current value to its end value, on rebound. */
public class Spring {
    private final com.facebook.rebound.Spring spring;
    private SpringConfig springConfig;

    public Spring(com.facebook.rebound.Spring spring) {
        this.spring = spring;
    }

    public SpringConfig getSpringConfig() {
        return springConfig;
    }

    public void setSpringConfig(SpringConfig config) {
        springConfig = config;
        spring.setSpringConfig(config.config);
    }

    public double getCurrentValue() {
        return spring.getCurrentValue();
    }

    public double getEndValue() {
        return spring.getEndValue();
    }

    public void setEndValue(double value) {
        spring.setEndValue(value);
    }

    /**
     * Each call adds one rebound listener that forwards all four events with this wrapper as the
     * spring, so listeners see the kit's Spring rather than rebound's. Adding the same listener
     * twice means it hears each event twice.
     */
    public void addListener(final SpringListener listener) {
        final Spring self = this;
        spring.addListener(new com.facebook.rebound.SpringListener() {
            @Override
            public void onSpringUpdate(com.facebook.rebound.Spring s) {
                listener.onSpringUpdate(self);
            }

            @Override
            public void onSpringAtRest(com.facebook.rebound.Spring s) {
                listener.onSpringAtRest(self);
            }

            @Override
            public void onSpringActivate(com.facebook.rebound.Spring s) {
                listener.onSpringActivate(self);
            }

            @Override
            public void onSpringEndStateChange(com.facebook.rebound.Spring s) {
                listener.onSpringEndStateChange(self);
            }
        });
    }
}
