/*
 * Answers two kinds of web-page contact query for the phone number in the request's tel field.
 * With isName true it returns the matching contact name. If the contacts permission is missing, it
 * asks for it first. If the stored allow-contact flag is off, it shows a consent dialog when
 * reqPermission is set, and the grant and dialog listeners then finish through replyContactName.
 * With isName false it never prompts and reports a book_state of -1, 1 or 2 through
 * replyBookState. Each failed input check answers the callback with an error message and returns.
 */
package com.nearme.wallet.web.contact;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nearme.common.lib.permissions.PermissionUtils;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.utils.ContactUtils;
import com.nearme.wallet.utils.DialogUtils;
import com.nearme.webview.jsbridge.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class ContactBridge {
    /**
     * Input is validated before any permission check, so a missing or empty tel is reported even
     * when contacts cannot be read. isNull catches an absent or JSON-null tel, while optString can
     * still yield an empty string, hence the second check.
     */
    public static void queryContact(Activity activity, JSONObject object, JsCallback callback, boolean isName) {
        if (object == null) {
            JsCallback.invokeJsCallback(callback, false, null, "requeset data is null");
            return;
        }
        if (isName) {
            if (object.isNull("tel")) {
                JsCallback.invokeJsCallback(callback, false, null, "param's field is null:tel");
                return;
            }
            String tel = object.optString("tel");
            if (TextUtils.isEmpty(tel)) {
                JsCallback.invokeJsCallback(callback, false, null, "param's field is empty: tel");
                return;
            }
            // Without the runtime permission the answer is deferred, and PermissionGrantListener
            // replies once the user grants it.
            if (!PermissionUtils.getInstance().checkPermission(activity, "android.permission.READ_CONTACTS")) {
                PermissionUtils.getInstance().doRequestPermission(activity,
                        new String[]{"android.permission.READ_CONTACTS"},
                        new PermissionGrantListener(activity, object, callback, tel));
                return;
            }
            // Here the permission is held but the stored app-level consent flag is off. A request
            // with reqPermission true gets a consent dialog whose click listener replies, and any
            // other request gets error code 14003.
            if (PermissionUtils.getInstance().checkPermission(activity, "android.permission.READ_CONTACTS")
                    && !SPreferenceCommonHelper.isAllowGetContact()) {
                boolean isRiskApp = false;
                if (object != null) {
                    isRiskApp = object.optBoolean("reqPermission");
                }
                if (isRiskApp) {
                    DialogUtils.createContactPermissionDialog(activity,
                            new NfcDialogClickListener(activity, object, callback, tel), callback).show();
                } else {
                    JsCallback.invokeJsCallback(callback, 14003, null, "No permission");
                }
                return;
            }
            // Reached only when both the runtime permission and the stored consent flag are
            // present.
            replyContactName(activity, callback, tel);
        } else {
            if (object.isNull("tel")) {
                JsCallback.invokeJsCallback(callback, false, null, "param's field is null:tel");
                return;
            }
            String tel = object.optString("tel");
            if (TextUtils.isEmpty(tel)) {
                JsCallback.invokeJsCallback(callback, false, null, "param's field is empty: tel");
                return;
            }
            // The book-state branch never prompts: a missing permission and a missing consent flag
            // both yield book_state -1.
            if (!PermissionUtils.getInstance().checkPermission(activity, "android.permission.READ_CONTACTS")) {
                replyBookState(tel, callback, false);
                return;
            }
            if (PermissionUtils.getInstance().checkPermission(activity, "android.permission.READ_CONTACTS")
                    && !SPreferenceCommonHelper.isAllowGetContact()) {
                replyBookState(tel, callback, false);
                return;
            }
            if (PermissionUtils.getInstance().checkPermission(activity, "android.permission.READ_CONTACTS")
                    && SPreferenceCommonHelper.isAllowGetContact()) {
                replyBookState(tel, callback, true);
            }
        }
    }

    /**
     * Package-private so the grant and dialog listeners can finish a deferred query. An empty or
     * null name from ContactUtils.getContactName is answered as an error; otherwise success
     * carries {"name": name}. A JSONException from putOpt is only printed, and success is still
     * sent.
     */
    static void replyContactName(Context activity, JsCallback callback, String tel) {
        String name = ContactUtils.getContactName(activity, tel);
        if (TextUtils.isEmpty(name)) {
            JsCallback.invokeJsCallback(callback, false, null, "phone number is not exsit in contact list !");
        } else {
            JSONObject respData = new JSONObject();
            try {
                respData.putOpt("name", name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsCallback.invokeJsCallback(callback, true, respData, "");
        }
    }

    /**
     * Reports whether tel is in the address book. Found gives book_state 1 with the name, not
     * found gives 2 with an empty name, and hasPermission false gives -1. The lookup uses the
     * application context and getContactNameByNumber rather than the activity and getContactName.
     * A JSONException turns the reply into a failure with no data and no message.
     */
    private static void replyBookState(String tel, JsCallback callback, boolean hasPermission) {
        JSONObject respData = new JSONObject();
        try {
            if (hasPermission) {
                String name = ContactUtils.getContactNameByNumber(AppUtil.getAppContext(), tel);
                if (TextUtils.isEmpty(name)) {
                    respData.put("book_state", "2");
                    respData.put("book_name", "");
                } else {
                    respData.put("book_state", "1");
                    respData.put("book_name", name);
                }
            } else {
                respData.put("book_state", "-1");
                respData.put("book_name", "");
            }
            JsCallback.invokeJsCallback(callback, true, respData, null);
        } catch (JSONException e) {
            JsCallback.invokeJsCallback(callback, false, null, null);
            e.printStackTrace();
        }
    }
}
