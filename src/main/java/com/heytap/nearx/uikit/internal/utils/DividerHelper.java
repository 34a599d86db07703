/*
 * Holds the divider and background colours, starting at defaults that the static getters also
 * expose: a translucent black divider and a fully transparent background.
 */
package com.heytap.nearx.uikit.internal.utils;

/** The colours of a toolbar's divider and of the band under it. */
public class DividerHelper {
    private static final int DEFAULT_DIVIDER_COLOR = 0x1F000000;
    private static final int DEFAULT_BACKGROUND_COLOR = 0x00000000;

    public int dividerColor = DEFAULT_DIVIDER_COLOR;
    public int dividerBackgroundColor = DEFAULT_BACKGROUND_COLOR;

    public static int getDefaultColor() {
        return DEFAULT_DIVIDER_COLOR;
    }

    /**
     * Returns the same value as getDefaultColor, so either getter may be used.
     */
    public static int getDefaultDividerColor() {
        return DEFAULT_DIVIDER_COLOR;
    }

    public static int getDefaultBackgroundColor() {
        return DEFAULT_BACKGROUND_COLOR;
    }

    public static int getDefaultDividerBackgroundColor() {
        return DEFAULT_BACKGROUND_COLOR;
    }
}
