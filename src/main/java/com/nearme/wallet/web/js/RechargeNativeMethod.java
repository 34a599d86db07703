/*
 * Carries out native actions requested by a web page: opening the dialer, showing a dialog,
 * querying or picking a contact, starting a payment and toggling a progress indicator. Each public
 * method reads the page's JSON parameters and answers through JsCallback.invoke with a success
 * flag, optional JSON data and a message. Each of them reads fragmentWebManager, so
 * setFragmentWebManager has to be called before any of them. nativePay keeps at most one payment
 * broadcast receiver registered at a time, in mPayReceiver, and answers the page when the first
 * matching broadcast arrives.
 */
package com.nearme.wallet.web.js;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.lib.eventbus.JSProgressEvent;
import com.nearme.common.lib.permissions.PermissionUtils;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.platform.opensdk.pay.NearMeRsa;
import com.nearme.platform.opensdk.pay.PayRequest;
import com.nearme.platform.opensdk.pay.PayResponse;
import com.nearme.platform.opensdk.pay.PayTask;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.common.hepler.AppInfoUtil;
import com.nearme.wallet.utils.DialogUtils;
import com.nearme.wallet.web.PickContactActivity;
import com.nearme.wallet.web.contact.ContactBridge;
import com.nearme.webview.jsbridge.FragmentWebBridge;
import com.nearme.webview.jsbridge.JsCallback;
import com.nearme.webview.jsbridge.WebManager;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeNativeMethod extends FragmentWebBridge {

    private static final String TAG = "RechargeNativeMethod";

    /**
     * Receiver of the latest nativePay call that has not yet had a result; it is reset to null
     * once that receiver fires. It is registered on the application context, so it outlives the
     * activity.
     */
    private BroadcastReceiver mPayReceiver;

    /**
     * 方法名
     */
    private static String CMD_DIAL = "dial";//打电话
    private static String CMD_SHOW_DIALOG = "show_dialog";//显示dialog
    private static String CMD_PICK_CONTACT = "pick_contact";//选择联系人
    private static String CMD_GET_CONTACT_INFO = "get_contact_info";//获取联系人信息
    private static String CMD_NATIVE_PAY = "native_pay";//native 支付
    private static String CMD_SHOW_PROGRESS = "show_progress";//显示进度
    private static String CMD_STAT = "stat";//埋点对应字段
    private static String CMD_TICKET_INFO = "ticket_info";
    private static String CMD_SHOW_TOAST = "show_toast";

    /**
     * 参数字段
     */
    private static String FIELD_TEL = "tel";//电话号码字段
    /**
     * Names the nested object; title, content and button are read from inside it, not from the top
     * level of the parameters.
     */
    private static String FIELD_MESSAGE = "message";//显示dialog 的消息体
    private static String FIELD_TITLE = "title";//显示dialog 的标题
    private static String FIELD_CONTENT = "content";//显示dialog 的内容体
    private static String FIELD_BUTTON = "button";//显示dialog 的按钮文本
    private static String FIELD_MSG = "msg";//显示的toast文本
    private static String FIELD_SHOW = "show";//显示的进度条

    private static String FIELD_EVNET_ID = "id";
    private static String FIELD_EVNET_EVENT = "event";
    private static String FIELD_EVNET_MAP = "map";
    private static String FIELD_EVNET_LABEL = "label";
    private static String FIELD_EVNET_VALUE = "value";

    /**
     * javascript 返回的json字段
     */
    private static String JS_JSON_FILED_CALLBACK = "callback";

    /**
     * 返回参数
     */
    private static String FIELD_CALLBACK = "callback";//当前回调方法

    //=============================错误返回参数==========================
    //调用成功
    int SUCCEED = 0;
    //调用失败
    int FAILED = -1;
    //取消
    int CANCEL = 2;
    //未知错误
    int UNKNOW = 9;
    //异步回调
    int ERR_ASYNC_METHOD = 99;
    //通用错误
    int ERR_COMMON_ERROR = 100;
    //参数错误
    int ERR_WRONG_PARAM = 101;
    //参数缺少关键字
    int ERR_WRONG_PARAM_NO_FIELD = 102;
    //参数中有空字段
    int ERR_WRONG_PARAM_EMPTY_FIELD = 103;
    //没有结果
    int ERR_NO_RESULT = 200;
    //本地错误
    int ERR_NATIVE_EXCEPTION = 201;
    //票卡错误
    int ERR_TICKET_ERROR = 300;

    /**
     * Stores the manager that each bridge method here reads its activity, context or resultCode
     * from, so it has to be set before any of them runs.
     */
    @Override
    public void setFragmentWebManager(WebManager fragmentWebManager) {
        this.fragmentWebManager = fragmentWebManager;
    }

    /**
     * 打电话
     *
     * @param param    "tel":"电话"
     * @param callback js回调
     */
    public final void dial(final JSONObject param, final JsCallback callback) {
        // isNull is true both when the key is missing and when it holds JSON null. An empty string
        // gets past this check and is caught below.
        if (param.isNull(FIELD_TEL)) {
            JsCallback.invoke(callback, false, null, "param's field is null: " + FIELD_TEL);
            return;
        }

        final String tel = param.optString(FIELD_TEL);
        if (TextUtils.isEmpty(tel)) {
            JsCallback.invoke(callback, false, null, "param's field is empty: " + FIELD_TEL);
            return;
        }

        // With no activity the method returns without invoking the callback, so the page gets no
        // answer in this case.
        Activity activity = fragmentWebManager.getActivity();
        if (activity == null) {
            LogUtil.d(TAG, "activity = null");
            return;
        }

        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        // For tel "123" the data URI is tel:123.
        Intent dialIntent = new Intent("android.intent.action.DIAL");
        dialIntent.setData(Uri.parse("tel:" + tel));

        // resolveActivity returns null when no app handles the intent. Checking first avoids
        // ActivityNotFoundException from startActivity and reports failure with an empty message
        // instead.
        if (dialIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(dialIntent);
            JsCallback.invoke(callback, true, null, "");
        } else {
            JsCallback.invoke(callback, false, null, "");
        }
    }

    /**
     * @param param    参数{"message":{"title":"标题","content":"体","button":"按钮文本"}}
     * @param callback js 回调
     */
    public final void showDialog(final JSONObject param, final JsCallback callback) {
        if (param.isNull(FIELD_MESSAGE)) {
            JsCallback.invoke(callback, false, null, "param's field is null:" + FIELD_MESSAGE);
            return;
        }

        // optJSONObject returns null when message is present but not an object, such as
        // "message":"hi", which the isNull check above lets through.
        JSONObject message = param.optJSONObject((FIELD_MESSAGE));
        if (message == null) {
            JsCallback.invoke(callback, false, null, "message is empty!");
            return;
        }
        final Activity activity = fragmentWebManager.getActivity();
        if (activity == null) {
            LogUtil.d(TAG, "activity = null");
            return;
        }

        // optString gives "" for a missing key, so an absent title, content or button shows as
        // empty text instead of failing.
        String title = message.optString(FIELD_TITLE);
        String content = message.optString(FIELD_CONTENT);
        String button = message.optString(FIELD_BUTTON);
        new AlertDialog.AlertDialogBuilder(activity).setCancelable(true).
                setTitle(title).
                setMessage(content).
                setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
        // Success is reported as soon as the dialog is shown, not when the user presses the button
        // or cancels it.
        JsCallback.invoke(callback, true, null, "");
    }

    /**
     * 获取选中联系人的信息
     *
     * @param callback js回调
     */
    public final void getContactName(final JSONObject param, final JsCallback callback) {
        final Activity activity = fragmentWebManager.getActivity();
        if (activity == null) {
            LogUtil.d(TAG, "activity = null");
            return;
        }
        // The parameters are passed on unchecked, and ContactBridge handles the lookup and all
        // callback outcomes.
        ContactBridge.queryContact(activity, param, callback, true);
    }

    public final void nativePay(final JSONObject param, final JsCallback callback) {
        Activity activity = fragmentWebManager.getActivity();
        if (activity == null) {
            LogUtil.d(TAG, "activity = null");
            return;
        }

        try {
            // A missing pay_params object or required field throws JSONException, which is
            // reported to the page below. The token is read from the shared AccountManager
            // instance at the time of the call.
            PayRequest payRequest = getPayRequest(activity, param, AccountManager.Holder.INSTANCE.authToken);
            PayTask pay = new PayTask(activity, payRequest, 1002);
            pay.pay();

            // Created and registered only after pay() has been started. It answers the page once,
            // for the first broadcast with either payment action.
            final BroadcastReceiver receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Unregisters itself first so that a second broadcast cannot invoke the
                    // callback again. mPayReceiver is cleared only if it still points here, so a
                    // receiver installed by a later nativePay call is not lost.
                    AppUtil.getAppContext().unregisterReceiver(this);
                    if (mPayReceiver == this) {
                        mPayReceiver = null;
                    }
                    String ret = intent.getStringExtra("response");
                    PayResponse response = PayResponse.parse(ret);
                    // A response that PayResponse cannot parse is reported as failure, with the
                    // raw extra appended to the message.
                    if (response == null) {
                        JsCallback.invoke(callback, false, null, "get null response :" + ret);
                        return;
                    }

                    // On success the page gets {"errCode": ..., "msg": ...}, with msg taken from
                    // the response's order field. putOpt leaves out any key whose value is null.
                    JSONObject out = new JSONObject();
                    try {
                        out.putOpt("errCode", response.mErrorCode);
                        out.putOpt("msg", response.mOder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JsCallback.invoke(callback, true, out, "");
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("nearme.pay.response");
            filter.addAction("nearme.pay.response.order");
            // Replacing an earlier pending receiver unregisters it, so that earlier call's
            // callback never gets a result and only the newest payment is answered.
            if (mPayReceiver != null) {
                AppUtil.getAppContext().unregisterReceiver(mPayReceiver);
            }
            mPayReceiver = receiver;
            AppUtil.getAppContext().registerReceiver(receiver, filter);
        } catch (JSONException e) {
            e.printStackTrace();
            JsCallback.invoke(callback, false, null, e.getMessage());
        }
    }

    /**
     * Builds the request from the nested pay_params object. amount, product_name, partner_order
     * and notify_url are required JSON strings: a missing one throws JSONException and a
     * non-string value fails the cast. The other fields fall back to the defaults shown.
     */
    private static PayRequest getPayRequest(Context context, JSONObject p, String accountToken) throws JSONException {

        PayRequest request = new PayRequest();
        JSONObject paramJson = p.getJSONObject("pay_params");

        // The amount string is parsed as a BigDecimal and then turned into a double, so "12.50"
        // becomes 12.5. A non-numeric string throws NumberFormatException, which nativePay does
        // not catch.
        request.mAmount = new BigDecimal((String) paramJson.get("amount")).doubleValue();
        request.mAppVersion = AppInfoUtil.getVersionName(context);
        request.mProductName = (String) paramJson.get("product_name");
        request.mPartnerOrder = (String) paramJson.get("partner_order");
        request.mNotifyUrl = (String) paramJson.get("notify_url");
        request.mChannelId = paramJson.optString("channel_id", "00010002");
        request.mProductDesc = paramJson.optString("product_desc", "");
        request.mSource = paramJson.optString("source", "uc");
        request.mAttach = paramJson.optString("attach", "");
        // Count, exchange ratio and charge limit are fixed here and cannot be set by the page.
        request.mCount = 1;
        request.mType = paramJson.optInt("paytype", 2);
        request.mCurrencyName = paramJson.optString("currency_name", "CNY");
        request.mExchangeRatio = 1.0f;
        request.mChargeLimit = 0.01f;
        request.mAppCode = paramJson.optString("app_code", "YOUR_APP_CODE");
        request.mPartnerId = paramJson.optString("partner_id", "YOUR_PARTNER_ID");
        request.mIsSinglePay = paramJson.optBoolean("singlepay", false);
        request.mPackageName = paramJson.optString("package_name", context.getPackageName());

        // Token and package name must be set before the signing step below, which reads both from
        // the request.
        request.mToken = accountToken;
        request.mCountryCode = paramJson.optString("country_code", "CN");
        request.mCurrencyCode = paramJson.optString("currency_code", "CNY");

        String privateKey = paramJson.optString("rsa_private_key", "");
        // A signature is added only when the page supplies a non-empty rsa_private_key; otherwise
        // mSign is left unset. The signed content is built from token, package name, partner id,
        // order, product name, description, amount and count.
        if (!TextUtils.isEmpty(privateKey)) {
            String content = NearMeRsa.getSignContent(request.mToken, request.mPackageName, request.mPartnerId, request.mPartnerOrder, request.mProductName, request.mProductDesc, request.mAmount, request.mCount);
            request.mSign = NearMeRsa.sign(content, privateKey);
        }

        request.mAppKey = paramJson.optString("app_key", "");

        //代扣参数
        int autoRenew = paramJson.optInt("auto_renew", 0);
        // Renewal fields are copied only for a non-zero auto_renew. The second optInt reads the
        // same value, and a missing renewal_extra or sign_agreement_notify_url becomes "".
        if (autoRenew != 0) {
            request.mAutoRenew = paramJson.optInt("auto_renew");
            request.renewalExtra = paramJson.optString("renewal_extra");
            request.signAgreementNotifyUrl = paramJson.optString("sign_agreement_notify_url");
        }
        request.mFactor = paramJson.optString("factor", "");
        request.mAutoOrderChannel = paramJson.optString("auto_order_channel", "");
        return request;
    }

    public void showProgress(final JSONObject param, final JsCallback callback) {
        if (param.isNull(FIELD_SHOW)) {
            JsCallback.invoke(callback, false, null, "param's field is null:" + FIELD_SHOW);
            return;
        }

        // optBoolean treats the string "true" as true and any value it cannot convert as false.
        boolean show = param.optBoolean(FIELD_SHOW);
        // Posts the progress state on the default EventBus together with the manager's resultCode.
        // The method shows nothing itself.
        EventBus.getDefault().post(new JSProgressEvent(show, fragmentWebManager.resultCode));
        // The success callback passes null as the message, while the other methods here pass "".
        JsCallback.invoke(callback, true, null, null);
    }

    /**
     * 选择联系人
     *
     * @param param    未使用
     * @param callback js回调
     */
    public final void pickContact(final JSONObject param, final JsCallback callback) {
        final Activity activity = fragmentWebManager.getActivity();
        if (activity == null) {
            LogUtil.d(TAG, "currentActivity = null");
            return;
        }

        //没有权限则获取权限
        if (!PermissionUtils.getInstance().checkPermission(fragmentWebManager.context,
                Manifest.permission.READ_CONTACTS)) {
            // First of three cases: the contact permission is missing, so it is requested. This is
            // the only branch that records consent, and it does so only after the system grant.
            PermissionUtils.getInstance().doRequestPermission(activity,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    new PermissionUtils.RequestPermissionCallBack() {
                        @Override
                        public void onGranted() {
                            // Consent is stored before the picker opens. A later call with the
                            // permission still granted therefore skips the prompt dialog and goes
                            // straight to the picker.
                            SPreferenceCommonHelper.setAllowGetContact(true);
                            PickContactActivity.start(activity,
                                    new PickContactActivity.ContactPickCallback() {
                                        @Override
                                        public void onContactPicked(JSONObject json) {
                                            JsCallback.invoke(callback, true, json, "");
                                        }
                                    });
                        }

                        @Override
                        public void onDenied(String[] permissions) {
                            // A denial is reported with an empty message and no data.
                            JsCallback.invoke(callback, false, null, "");
                        }
                    });
        } else if (PermissionUtils.getInstance().checkPermission(fragmentWebManager.context,
                Manifest.permission.READ_CONTACTS) && !SPreferenceCommonHelper.isAllowGetContact()) {
            //已有权限但未记录允许读取通讯录，先弹出提示框
            DialogUtils.createContactPermissionDialog(activity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Second case: the permission is held but consent is not recorded, so the
                    // picker opens from the dialog's click listener. In this listener the callback
                    // is answered only once a contact is picked.
                    PickContactActivity.start(activity, new PickContactActivity.ContactPickCallback() {
                        @Override
                        public void onContactPicked(JSONObject json) {
                            JsCallback.invoke(callback, true, json, "");
                        }
                    });
                }
            }, callback).show();
        } else {
            // Third case: the permission is held and consent is recorded, so the picker opens
            // directly and the picked contact JSON goes to the page unchanged.
            PickContactActivity.start(activity, new PickContactActivity.ContactPickCallback() {
                @Override
                public void onContactPicked(JSONObject json) {
                    JsCallback.invoke(callback, true, json, "");
                }
            });
        }
    }

}
