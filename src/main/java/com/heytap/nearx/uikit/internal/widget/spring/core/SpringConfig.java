package com.heytap.nearx.uikit.internal.widget.spring.core;

/** A spring's tension and friction, as rebound takes them. */
public class SpringConfig {
    final com.facebook.rebound.SpringConfig config;

    private SpringConfig(com.facebook.rebound.SpringConfig config) {
        this.config = config;
    }

    public static SpringConfig create(double tension, double friction) {
        return new SpringConfig(new com.facebook.rebound.SpringConfig(tension, friction));
    }
}
