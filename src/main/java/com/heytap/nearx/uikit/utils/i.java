package com.heytap.nearx.uikit.utils;

import android.view.View;

/** RtlUtil under its short name. */
public final class i {
    private i() {
    }

    public static boolean a(View view) {
        return RtlUtil.isRtl(view);
    }
}
