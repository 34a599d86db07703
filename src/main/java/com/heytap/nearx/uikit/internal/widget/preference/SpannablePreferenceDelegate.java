package com.heytap.nearx.uikit.internal.widget.preference;

import androidx.preference.PreferenceViewHolder;

/** How a preference row of one theme is padded. */
public abstract class SpannablePreferenceDelegate {
    public abstract void applyPadding(PreferenceViewHolder holder, int start, int top, int end, int bottom);
}
