package com.heytap.nearx.uikit.internal.widget.e.a;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

/**
 * A spring under its short name: a(value) sets where it is, b(value) where it goes, a(listener)
 * adds a listener; d_3.a is its current position.
 */
public class c_2 {
    /** The spring's physics state; a is the position. */
    public static final class State {
        public double a;
    }

    public final State d_3 = new State();
    private final Spring spring;

    public c_2(Spring spring) {
        this.spring = spring;
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring s) {
                d_3.a = s.getCurrentValue();
            }
        });
    }

    public c_2 a(double value) {
        spring.setCurrentValue(value);
        d_3.a = value;
        return this;
    }

    public c_2 b(double value) {
        spring.setEndValue(value);
        return this;
    }

    public c_2 a(final b_2 listener) {
        final c_2 self = this;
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
