package com.heytap.nearx.uikit.internal.widget

import com.heytap.nearx.uikit.internal.widget.spinner.SpinnerBase

/**
 * Marker type of theme type two, beside CompactButtonStyle; it has no members of its own.
 */
internal class CompactButtonStyleAlt : SpinnerBase
