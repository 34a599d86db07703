/*
 * Adds no behaviour to the androidx Preference: its three constructors pass straight through, so
 * the row is built from the given context, attributes and default style attribute alone.
 */
package com.heytap.nearx.uikit.internal.widget.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

/** A preference that keeps the platform's look whatever the kit's theme. */
public class NearThemelessPreference extends Preference {
    public NearThemelessPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NearThemelessPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearThemelessPreference(Context context) {
        super(context);
    }
}
