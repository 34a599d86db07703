package com.heytap.nearx.uikit.internal.widget.spring.core;

/** Hears a spring move, rest, start and change its end state. */
public interface SpringListener {
    void onSpringUpdate(Spring spring);

    void onSpringAtRest(Spring spring);

    void onSpringActivate(Spring spring);

    void onSpringEndStateChange(Spring spring);
}
