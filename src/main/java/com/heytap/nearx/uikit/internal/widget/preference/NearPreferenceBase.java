package com.heytap.nearx.uikit.internal.widget.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

/** How a preference row of one theme reads its attributes and binds its views. */
public abstract class NearPreferenceBase {
    public void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    public void readIcon(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    public void bindViewHolder(Preference preference, PreferenceViewHolder view) {
    }
}
