/*
 * Mutable pair of an int code and a label, defaulting to 0 and an empty string.
 */
package com.nearme.event;

public final class LabeledCode {

    public int code = 0;
    public String label = "";
}
