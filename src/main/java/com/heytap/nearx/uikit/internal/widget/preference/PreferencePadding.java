package com.heytap.nearx.uikit.internal.widget.preference;

import androidx.preference.PreferenceViewHolder;

/** A padding delegate whose themes set the padding in setPadding. */
public abstract class PreferencePadding extends SpannablePreferenceDelegate {
    public abstract void setPadding(PreferenceViewHolder holder, int start, int top, int end, int bottom);

    @Override
    public final void applyPadding(PreferenceViewHolder holder, int start, int top, int end, int bottom) {
        setPadding(holder, start, top, end, bottom);
    }
}
