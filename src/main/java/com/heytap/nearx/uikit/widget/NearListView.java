/*
 * Passes each constructor straight to ListView and adds no behaviour, so it acts as the platform
 * list under the kit's name.
 */
package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The kit's list view. */
public class NearListView extends ListView {
    public NearListView(Context context) {
        super(context);
    }

    public NearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
