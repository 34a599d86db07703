/*
 * Mutable holder for one string, set at construction and possibly null.
 */
package com.nearme.event;

public final class TextHolder {

    public String text;

    public TextHolder(String text2) {
        text = text2;
    }
}
