/*
 * Mirrors a rebound spring's value into the public currentState.position, so callers can read the
 * position without asking the spring. It also turns rebound update callbacks into
 * SpringUpdateListener calls. The constructor's listener keeps the mirror current on every update.
 * setCurrentValue writes the mirror directly, so a read right after a jump sees the new value
 * before any update fires.
 */
package com.heytap.nearx.uikit.internal.widget.e.a;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

/**
 * A spring: setCurrentValue(value) sets where it is, setEndValue(value) where it goes,
 * addListener(listener) adds a listener; currentState.position is its current position.
 */
public class SpringWrapper {
    /** The spring's physics state. */
    public static final class State {
        public double position;
    }

    public final State currentState = new State();
    private final Spring spring;

    public SpringWrapper(Spring spring) {
        this.spring = spring;
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring s) {
                currentState.position = s.getCurrentValue();
            }
        });
    }

    public SpringWrapper setCurrentValue(double value) {
        spring.setCurrentValue(value);
        currentState.position = value;
        return this;
    }

    public SpringWrapper setEndValue(double value) {
        spring.setEndValue(value);
        return this;
    }

    public SpringWrapper addListener(final SpringUpdateListener listener) {
        final SpringWrapper self = this;
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring s) {
                // Refreshes position before notifying, so the listener reads the current value
                // whatever order the listeners are called in.
                currentState.position = s.getCurrentValue();
                listener.onSpringUpdate(self);
            }
        });
        return this;
    }
}
