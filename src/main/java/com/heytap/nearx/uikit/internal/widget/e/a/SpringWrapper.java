package com.heytap.nearx.uikit.internal.widget.e.a;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

/**
 * A spring under its short name: a(value) sets where it is, b(value) where it goes, a(listener)
 * adds a listener; d_3.a is its current position.
 */
public class SpringWrapper {
    /** The spring's physics state; a is the position. */
    public static final class State {
        public double a;
    }

    public final State d_3 = new State();
    private final Spring spring;

    public SpringWrapper(Spring spring) {
        this.spring = spring;
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring s) {
                d_3.a = s.getCurrentValue();
            }
        });
    }

    public SpringWrapper a(double value) {
        spring.setCurrentValue(value);
        d_3.a = value;
        return this;
    }

    public SpringWrapper b(double value) {
        spring.setEndValue(value);
        return this;
    }

    public SpringWrapper a(final SpringUpdateListener listener) {
        final SpringWrapper self = this;
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring s) {
                d_3.a = s.getCurrentValue();
                listener.a(self);
            }
        });
        return this;
    }
}
