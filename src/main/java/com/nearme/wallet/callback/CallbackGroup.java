package com.nearme.wallet.callback;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide callback fan-out that is itself a Callback, so it can stand wherever a single
 * callback is expected.
 */
public class CallbackGroup implements Callback {
    private static volatile CallbackGroup instance;
    private List<Callback> callbacks;

    private CallbackGroup() {
        this.callbacks = new ArrayList<>();
    }

    /**
     * Double-checked lazy init; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static CallbackGroup getInstance(Context app) {
        if (instance == null) {
            synchronized (CallbackGroup.class) {
                if (instance == null) {
                    app.getApplicationContext();
                    instance = new CallbackGroup();
                }
            }
        }
        return instance;
    }

    @Override
    public final void dispatch() {
        // Calls callbacks in insertion order; an exception from one stops the rest.
        for (Callback callback : this.callbacks) {
            callback.dispatch();
        }
    }
}
