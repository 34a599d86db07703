package com.heytap.nearx.uikit.internal.widget.preference;

/** The switch and check box preference delegate of one theme. */
public class PreferenceStyleTwo extends PreferenceDelegate {
}
