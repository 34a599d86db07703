/*
 * Holds per-theme row settings for switch and check box preferences. initAttributes reads from the
 * NXColorPreference styleable whether to show a divider below the row. bindPreference applies that
 * setting to the holder and hides the summary view when there is no summary.
 */
package com.heytap.nearx.uikit.internal.widget.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.heytap.nearx.uikit.R;

/**
 * How a switch or check box preference of one theme reads its attributes and binds its row:
 * whether to show a divider under it.
 */
public abstract class PreferenceDelegate {
    protected boolean showDivider = true;
    protected boolean showInfoIcon;

    public void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NXColorPreference, defStyleAttr, defStyleRes);
        // When the attribute is absent, the current value is kept, which is true unless it was
        // changed.
        showDivider = a.getBoolean(R.styleable.NXColorPreference_nxShowDivider, showDivider);
        a.recycle();
    }

    public void bindPreference(Preference preference, PreferenceViewHolder holder) {
        holder.setDividerAllowedBelow(showDivider);
        View summary = holder.findViewById(android.R.id.summary);
        if (summary != null) {
            // Only a null summary hides it. Each bind sets visibility again, so a summary set
            // later shows again.
            summary.setVisibility(preference.getSummary() == null ? View.GONE : View.VISIBLE);
        }
    }

    public boolean getShowInfoIcon() {
        return showInfoIcon;
    }
}
