package com.heytap.nearx.uikit.internal.widget;

import android.content.Context;

/** LinkSpan under its short name; a_2 is its listener. */
public class p extends LinkSpan {
    public interface a_2 extends LinkClickListener {
    }

    public p(Context context) {
        super(context);
    }
}
