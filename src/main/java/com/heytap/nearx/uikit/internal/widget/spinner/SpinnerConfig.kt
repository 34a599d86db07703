package com.heytap.nearx.uikit.internal.widget.spinner

/**
 * Customization interface for spinner appearance.
 */
interface SpinnerConfig {
    /**
     * Set background track color.
     * @param color color value
     */
    fun setTrackColor(color: Int)

    /**
     * Set arc color for progress.
     * @param color color value
     */
    fun setArcColor(color: Int)

    /**
     * Set stroke width for lines.
     * @param width float value for stroke width
     */
    fun setStrokeWidth(width: Float)
}
