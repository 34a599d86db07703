/*
 * Single-method callback taking a RedDotNode; passed to RedDotManager.register.
 */
package com.nearme.reddot;

public interface RedDotListener {
    void update(RedDotNode redDotNode);
}
