/*
 * Click handler for the contact-consent dialog built in ContactBridge.queryContact. The which
 * argument is not examined, so any button that reaches it looks up the captured tel and answers
 * the captured callback with the name.
 */
package com.nearme.wallet.web.contact;

import android.app.Activity;
import android.content.DialogInterface;

import com.nearme.webview.jsbridge.JsCallback;

import org.json.JSONObject;

final class NfcDialogClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final JSONObject object;
    final JsCallback callback;
    final String tel;

    NfcDialogClickListener(Activity activity, JSONObject object, JsCallback callback, String tel) {
        this.activity = activity;
        this.object = object;
        this.callback = callback;
        this.tel = tel;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ContactBridge.replyContactName(activity, callback, tel);
    }
}
