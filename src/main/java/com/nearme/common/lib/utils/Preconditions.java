/*
 * Guards a state assumption by throwing an IllegalStateException with no message when the
 * expression is false.
 */
package com.nearme.common.lib.utils;

public final class Preconditions {

    private Preconditions() {
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
