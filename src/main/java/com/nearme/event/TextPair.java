/*
 * Mutable pair of strings, both empty rather than null by default.
 */
package com.nearme.event;

public final class TextPair {

    public String first = "";
    public String second = "";
}
