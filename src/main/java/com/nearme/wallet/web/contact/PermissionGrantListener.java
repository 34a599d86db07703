/*
 * Continues a contact-name query from ContactBridge once the READ_CONTACTS request returns,
 * carrying the activity, callback and tel captured at request time.
 */
package com.nearme.wallet.web.contact;

import android.app.Activity;

import com.nearme.common.lib.permissions.PermissionUtils;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.webview.jsbridge.JsCallback;

import org.json.JSONObject;

final class PermissionGrantListener implements PermissionUtils.RequestPermissionCallBack {
    final Activity activity;
    final JSONObject object;
    final JsCallback callback;
    final String tel;

    PermissionGrantListener(Activity activity, JSONObject object, JsCallback callback, String tel) {
        this.activity = activity;
        this.object = object;
        this.callback = callback;
        this.tel = tel;
    }

    @Override
    public final void onGranted() {
        // Setting the flag first makes a granted permission count as consent too; without it, the
        // next query with the permission held would fall into ContactBridge's consent branch.
        SPreferenceCommonHelper.setAllowGetContact(true);
        ContactBridge.replyContactName(activity, callback, tel);
    }

    @Override
    public final void onDenied(String[] permission) {
    }
}
