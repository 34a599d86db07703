package com.nearme.wallet.utils;

import android.content.DialogInterface;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.webview.jsbridge.JsCallback;

/**
 * The contacts consent dialog: the positive button stores the consent and tells the page it is
 * granted, any other button that it is denied.
 */
public class JsPermissionUtils$2 implements DialogInterface.OnClickListener {
    private final JsCallback callback;

    public JsPermissionUtils$2(JsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean allowed = which == DialogInterface.BUTTON_POSITIVE;
        if (allowed) {
            SPreferenceCommonHelper.setAllowGetContact(true);
        }
        JsPermissionUtils.notifyPermissionResult(callback, allowed ? 1 : 0);
    }
}
