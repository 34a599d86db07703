/*
 * Mutable holder for a tag string, empty rather than null by default.
 */
package com.nearme.event;

public final class TagHolder {

    public String tag = "";
}
