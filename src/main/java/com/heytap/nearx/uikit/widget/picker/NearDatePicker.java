/*
 * Forwards each of DatePicker's three view constructors unchanged and adds no behaviour of its
 * own, so its look comes from the attributes and style it is given.
 */
package com.heytap.nearx.uikit.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/** The kit's date picker, in spinner mode. */
public class NearDatePicker extends DatePicker {
    public NearDatePicker(Context context) {
        super(context);
    }

    public NearDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
