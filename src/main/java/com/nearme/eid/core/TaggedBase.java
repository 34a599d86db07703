/*
 * Gives subclasses a log tag equal to their runtime simple class name.
 */
package com.nearme.eid.core;

public class TaggedBase {
    protected String tag = getClass().getSimpleName();
}
