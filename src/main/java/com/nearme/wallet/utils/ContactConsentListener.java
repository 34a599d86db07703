package com.nearme.wallet.utils;

import android.content.DialogInterface;

import com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.webview.jsbridge.JsCallback;

/**
 * The contacts consent dialog: the positive button stores the consent and tells the page it is
 * granted, any other button that it is denied.
 */
public class ContactConsentListener implements SecurityAlertDialog.OnSelectedListener {
    private final JsCallback callback;

    public ContactConsentListener(JsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSelected(DialogInterface dialog, int which, boolean checked) {
        boolean allowed = which == DialogInterface.BUTTON_POSITIVE;
        if (allowed) {
            SPreferenceCommonHelper.setAllowGetContact(true);
        }
        JsPermissionUtils.notifyPermissionResult(callback, allowed ? 1 : 0);
    }
}
