/*
 * Pads the holder's whole item view with relative padding, so start and end follow the layout
 * direction.
 */
package com.heytap.nearx.uikit.internal.widget.preference;

import androidx.preference.PreferenceViewHolder;

/** The default theme pads the whole row. */
public class PreferenceStyleBasic extends PreferencePadding {
    @Override
    public void setPadding(PreferenceViewHolder holder, int start, int top, int end, int bottom) {
        holder.itemView.setPaddingRelative(start, top, end, bottom);
    }
}
