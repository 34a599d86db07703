package com.heytap.nearx.uikit.internal.widget

/**
 * The switch animator of theme type one: slides and recolours the thumb as ColorSwitchAnimator does.
 */
internal class SwitchAnimatorDefault : ColorSwitchAnimator()
