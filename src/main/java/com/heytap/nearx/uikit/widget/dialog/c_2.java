package com.heytap.nearx.uikit.widget.dialog;

import android.content.Context;

/** NearCustomAlertDialog under its short name; a_2 is its builder. */
public class c_2 {
    public static class a_2 extends com.heytap.nearx.uikit.internal.widget.dialog.BaseSecurityAlertDialog.a_3 {
        public a_2(Context context) {
            super(context);
        }
    }
}
