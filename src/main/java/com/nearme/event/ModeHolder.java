/*
 * Mutable holder for a mode string that starts as "1".
 */
package com.nearme.event;

public final class ModeHolder {

    public String mode = "1";
}
