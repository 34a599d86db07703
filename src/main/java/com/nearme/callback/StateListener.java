/*
 * Callback pair through which a listener is told that something has started and has stopped.
 */
package com.nearme.callback;

public interface StateListener {
    void onStart();
    void onStop();
}
