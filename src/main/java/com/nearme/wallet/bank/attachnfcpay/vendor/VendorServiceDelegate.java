/*
 * Answers the external vendor TSM service interface by checking phone-pay availability through
 * VendorServiceHelper and reporting back over the caller's IVendorTsmCallback. getStatus, addCard
 * and the second half of onlinePaymentVerify return at once and do their work in a ThreadUtils
 * task, which prepares a Looper before calling queryTsmStatus. activateVendorPay runs the same
 * query on the calling thread. onlinePaymentVerify opens a password page through ARouter and parks
 * a listener on the helper singleton, whose EventBus subscriber later turns the result event into
 * a callback. release discards that singleton, so the next getInstance call builds and registers a
 * fresh helper.
 */
package com.nearme.wallet.bank.attachnfcpay.vendor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.router.Router;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.attachnfcpay.interceptor.TsmStatusResponse;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.statistic.BankStatisticManager;
import com.nearme.wallet.utils.ThreadUtils;
import com.unionpay.tsm.vendorservice.IVendorTsmCallback;
import com.unionpay.tsm.vendorservice.IVendorTsmProgressCallback;
import com.unionpay.tsm.vendorservice.IVendorTsmService;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public final class VendorServiceDelegate implements IVendorTsmService {
    private static final String TAG = "VendorServiceDelegate";

    /**
     * Resolved once, when the class is initialised, so AppUtil must already hold an application
     * context then; the text keeps the locale active at that moment.
     */
    public static final String loginPrompt = AppUtil.getAppContext().getString(R.string.please_login);

    @Override
    public final void getVersion(IVendorTsmCallback callback) throws RemoteException {
    }

    @Override
    public final void getTrustId(IVendorTsmCallback callback) throws RemoteException {
    }

    @Override
    public final void getCPLC(IVendorTsmCallback callback) throws RemoteException {
    }

    /**
     * The result always arrives later from the worker task, never before this method returns.
     * Success reports resultCode "0000" plus the card count and the limit flag. Failure forwards
     * the chain's errorCode and msg unchanged. Both paths then record an online-pay statistic
     * event.
     */
    @Override
    public final void getStatus(final IVendorTsmCallback callback) throws RemoteException {

        ThreadUtils.execute(new Runnable() {
            @Override
            public final void run() {

                // Code reached through queryTsmStatus may need a Looper on this thread. The null
                // check matters because Looper.prepare throws if the thread already has one.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }

                try {

                    // An empty aid makes this a general status check, not one tied to a card.
                    TsmStatusResponse tsmStatusResponse = VendorServiceHelper.getInstance()
                            .queryTsmStatus(AppUtil.getAppContext(), "");
                    if (tsmStatusResponse.available) {
                        LogUtil.w(TAG,"getStatus:tsmStatusResponse.isAvailable():true");
                        Bundle bundle = new Bundle();
                        bundle.putString("resultCode", "0000");
                        bundle.putInt("cardNumber", tsmStatusResponse.availableCardNumber);
                        bundle.putBoolean("maxCardNumReached", tsmStatusResponse.maxCardNumReached);
                        // The statistic is sent after the callback, so a RemoteException from
                        // onResult jumps to the outer catch and skips it.
                        callback.onResult(bundle);

                        Map<String, String> map = new HashMap<>();
                        map.put("status", "success");
                        map.put("union_code", "0000");
                        map.put("real_code", "");
                        map.put("reason", "");
                        BankStatisticManager.getInstance().onOnlinePayEvent(map);
                        return;
                    } else {
                        // msg is forwarded to the caller as is and is parsed below only to fill
                        // the statistic.
                        callback.onError(tsmStatusResponse.errorCode, tsmStatusResponse.msg);

                        String realErrorCode = "";
                        String errorMsg = "";
                        try {
                            // msg is expected to be JSON such as
                            // {"realErrorCode":"22117","errorMsg":"..."}, which gives real_code
                            // 22117. A non-JSON msg is only logged, and the event then records
                            // empty real_code and reason.
                            if (!TextUtils.isEmpty(tsmStatusResponse.msg)) {
                                JSONObject jsonObject = new JSONObject(tsmStatusResponse.msg);
                                realErrorCode = jsonObject.optString("realErrorCode");
                                errorMsg = jsonObject.optString("errorMsg");
                            }
                        } catch (JSONException e) {
                            LogUtil.w(TAG,"getStatus:" + e.toString());
                        }

                        Map<String, String> map = new HashMap<>();
                        map.put("status", "fail");
                        map.put("union_code", tsmStatusResponse.errorCode);
                        map.put("real_code", realErrorCode);
                        map.put("reason", errorMsg);
                        BankStatisticManager.getInstance().onOnlinePayEvent(map);
                        return;
                    }
                } catch (Exception e) {
                    LogUtil.w(TAG,"getStatus2:"+e.toString());
                }
            }
        });
    }

    /**
     * Runs synchronously on the calling thread and reports only resultCode "0000" on success,
     * without card counts or statistics. When the user is not logged in it fails with outer code
     * "9999" and a JSON msg whose realErrorCode is "22117", before any status query is made.
     */
    @Override
    public final void activateVendorPay(IVendorTsmCallback callback) throws RemoteException {

        boolean isLogin = AccountUtils.checkLogin(AppUtil.getAppContext());
        if (!isLogin) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("realErrorCode", "22117");
                jsonObject.put("errorMsg", loginPrompt);
            } catch (Exception e) {
                LogUtil.w(TAG,"catch:"+e.toString());
            }
            callback.onError("9999", jsonObject.toString());
            return;
        }
        // Reached only after checkLogin has passed.
        AccountUtils.restoreLoginState(AppUtil.getAppContext());

        try {
            TsmStatusResponse tsmStatusResponse = VendorServiceHelper.getInstance()
                    .queryTsmStatus(AppUtil.getAppContext(), "");
            if (tsmStatusResponse.available) {
                LogUtil.w(TAG,"activateVendorPay:tsmStatusResponse.isAvailable():true");
                Bundle bundle = new Bundle();
                bundle.putString("resultCode", "0000");
                callback.onResult(bundle);
                return;
            } else {
                callback.onError(tsmStatusResponse.errorCode, tsmStatusResponse.msg);
                return;
            }
        } catch (Exception e) {
            LogUtil.w(TAG,"activateVendorPay:exception:"+e.toString());
        }
    }

    @Override
    public final void createSSD(IVendorTsmCallback callback) throws RemoteException {

    }

    /**
     * Proceeds to the actual add in two cases: the chain reports the service available, or it
     * reports unavailable but its JSON msg says addCardSupport is "true". Every refusal records an
     * outside-app add-card statistic and then calls onError with "0011".
     */
    @Override
    public final void addCard(final IVendorTsmCallback callback, final IVendorTsmProgressCallback progressCallback, final Bundle bundle)
            throws RemoteException {
        LogUtil.w(TAG,"addCard");

        ThreadUtils.execute(new Runnable() {
            @Override
            public final void run() {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }

                try {
                    TsmStatusResponse tsmStatusResponse = VendorServiceHelper.getInstance()
                            .queryTsmStatus(AppUtil.getAppContext(), "");
                    if (tsmStatusResponse.available) {
                        LogUtil.w(TAG, "PHONE_PAY_STATUS_AVAILABLE,NOW ADD CARD");
                    } else {
                        // Without a msg there is no addCardSupport flag to read, so the request is
                        // refused outright.
                        if (TextUtils.isEmpty(tsmStatusResponse.msg)) {
                            LogUtil.w(TAG, "UNEXPERT_ERROR_EMPTY_MSG");
                            Map<String, String> map = new HashMap<>();
                            map.put("status", "fail");
                            map.put("code", "0011");
                            map.put("msg", "UNEXPERT_ERROR_EMPTY_MSG");
                            BankStatisticManager.getInstance().onOutterAppAddCardEvent(map);
                            callback.onError("0011", "UNEXPERT_ERROR_EMPTY_MSG");
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(tsmStatusResponse.msg);
                            String addCardSupport = jsonObject.optString("addCardSupport");
                            String addCardErrorCode = jsonObject.optString("addCardErrorCode");
                            String addCardErrorMsg = jsonObject.optString("addCardErrorMsg");
                            // Only the exact string "true" lets the add go on; a missing key gives
                            // "" from optString and counts as unsupported.
                            if (!"true".equals(addCardSupport)) {
                                if (TextUtils.isEmpty(addCardErrorMsg)) {
                                    LogUtil.w(TAG, "UNEXPERT_ERROR_EMPTY_MSG");
                                } else {
                                    LogUtil.w(TAG, addCardErrorMsg);
                                }
                                Map<String, String> map = new HashMap<>();
                                map.put("status", "fail");
                                map.put("code", "0011");
                                // For example, {"addCardSupport":"false"} with no addCardErrorMsg
                                // records "UNEXPERT_ERROR_EMPTY_MSG" in the statistic but passes
                                // an empty string to the caller, as the next call shows.
                                map.put("msg", TextUtils.isEmpty(addCardErrorMsg) ? "UNEXPERT_ERROR_EMPTY_MSG" : addCardErrorMsg);
                                BankStatisticManager.getInstance().onOutterAppAddCardEvent(map);
                                callback.onError("0011", TextUtils.isEmpty(addCardErrorMsg) ? "" : addCardErrorMsg);
                                return;
                            } else {
                                LogUtil.w(TAG, "PHONE_PAY_STATUS_NO_AVAILABLE,BUT WE CAN ADD CARD");
                            }
                        } catch (Exception e) {
                            LogUtil.w(TAG, "UNEXPERT_ERROR_JSON_PARSE_ERROR");
                            Map<String, String> map = new HashMap<>();
                            map.put("status", "fail");
                            map.put("code", "0011");
                            map.put("msg", "UNEXPERT_ERROR_JSON_PARSE_ERROR");
                            BankStatisticManager.getInstance().onOutterAppAddCardEvent(map);
                            callback.onError("0011", "UNEXPERT_ERROR_JSON_PARSE_ERROR");
                            return;
                        }
                    }

                    // Reached only through the available branch or the addCardSupport "true"
                    // branch. The helper then validates the caller's bundle and reports through
                    // the same callbacks.
                    LogUtil.w(TAG, "START_ADD_CARD");
                    VendorServiceHelper.getInstance()
                            .addCardFromOtherApp(callback, progressCallback, bundle);
                } catch (Exception e) {
                    LogUtil.w(TAG, "addCard:exception" + e.toString());
                }
            }
        });
    }

    /**
     * The synchronous checks run in order: user agreement, then login, then network, and the first
     * failure wins. Each failure sends a JSON msg with realErrorCode and errorMsg. The outer code
     * is "9999" for the agreement case (realErrorCode "10003") and the login case (realErrorCode
     * "22117"), and "0005" for no network (realErrorCode "-1").
     */
    @Override
    public final void onlinePaymentVerify(final IVendorTsmCallback callback, final Bundle bundle) throws RemoteException {
        if (!AppUtil.isCtaPass()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("realErrorCode", "10003");
                jsonObject.put("errorMsg", AppUtil.getAppContext().getString(R.string.not_agree_protocol));
            } catch (Exception e) {
                LogUtil.w(TAG,"catch:"+e.toString());
            }
            callback.onError("9999", jsonObject.toString());
            return;
        }

        boolean isLogin = AccountUtils.checkLogin(AppUtil.getAppContext());
        if (!isLogin) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("realErrorCode", "22117");
                jsonObject.put("errorMsg", loginPrompt);
            } catch (Exception e) {
                LogUtil.w(TAG,"catch:"+e.toString());
            }
            callback.onError("9999", jsonObject.toString());
            return;
        }
        AccountUtils.restoreLoginState(AppUtil.getAppContext());

        boolean networkAvailable = NetworkHelper.isNetworkAvailable(AppUtil.getAppContext());
        if (!networkAvailable) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("realErrorCode", "-1");
                jsonObject.put("errorMsg", AppUtil.getAppContext().getString(R.string.network_unavailable_please_check));
            } catch (Exception e) {
                LogUtil.w(TAG,"catch:"+e.toString());
            }
            callback.onError("0005", jsonObject.toString());
            // Only the network failure also shows a short toast besides the error callback.
            ToastUtil
                    .getInstance(
                            AppUtil.getAppContext())
                    .showToast(AppUtil.getAppContext().getString(R.string.network_unavailable_please_check), 0);
            return;
        }
        // The aid is read on the calling thread and captured for the task. It becomes the chain's
        // cardId, so this status query concerns that card.
        final String aid = bundle.getString("", "");
        ThreadUtils.execute(new Runnable() {
            @Override
            public final void run() {

                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }

                try {
                    TsmStatusResponse tsmStatusResponse = VendorServiceHelper.getInstance()
                            .queryTsmStatus(AppUtil.getAppContext(), aid);
                    // aid and orderNumber are checked only after the chain reports available, so
                    // an unavailable status is reported in preference to missing parameters.
                    // Either missing value gives "0007".
                    if (tsmStatusResponse.available) {
                        String orderNumber = bundle.getString("orderNumber", "");
                        if (TextUtils.isEmpty(aid)) {
                            LogUtil.w(TAG,"onlinePaymentVerify:isEmpty(appAid)");
                            callback.onError("0007", AppUtil.getAppContext().getString(R.string.aid_is_empty));
                            return;
                        }
                        if (TextUtils.isEmpty(orderNumber)) {
                            LogUtil.w(TAG,"onlinePaymentVerify:isEmpty(orderNumber)");
                            callback.onError("0007", AppUtil.getAppContext().getString(R.string.order_number_is_empty));
                            return;
                        }

                        VendorServiceHelper helper = VendorServiceHelper.getInstance();
                        Context appContext = AppUtil.getAppContext();
                        // Maps each verification outcome to a callback. Success passes the
                        // helper's result bundle to onResult. Too many attempts gives "0007",
                        // cancel "0005" and timeout "0006". Any other error gives "0007" with a
                        // generic text in place of the event message.
                        VendorServiceHelper.VerifyResultListener listener = new VendorServiceHelper.VerifyResultListener() {
                                            @Override
                                            public final void onVerifySuccess(Bundle bundle) throws RemoteException {
                                                LogUtil.w(TAG, "onlinePaymentVerify:onVerifySuccess");
                                                callback.onResult(bundle);
                                            }

                                            @Override
                                            public final void onVerifyFailOverLimitedTimes(String msg) throws RemoteException {
                                                LogUtil.w(TAG, "onlinePaymentVerify:onVerifyFailOverLimitedTimes:" + msg);
                                                callback.onError("0007", msg);
                                            }

                                            @Override
                                            public final void onVerifyCancelled(String msg) throws RemoteException {
                                                LogUtil.w(TAG, "onlinePaymentVerify:onVerifyCancelled:" + msg);
                                                callback.onError("0005", msg);
                                            }

                                            @Override
                                            public final void onVerifyTimeOut(String msg) throws RemoteException {
                                                LogUtil.w(TAG, "onlinePaymentVerify:onVerifyTimeOut:" + msg);
                                                callback.onError("0006", msg);
                                            }

                                            @Override
                                            public final void onOthersError(String msg) throws RemoteException {
                                                LogUtil.w(TAG, "onlinePaymentVerify:onOthersError:" + msg);
                                                callback.onError("0007", AppUtil.getAppContext().getString(R.string.unknown_error_happen));
                                            }
                                        };
                        // The page is started from the application context, which Android allows
                        // only with FLAG_ACTIVITY_NEW_TASK. NO_HISTORY and EXCLUDE_FROM_RECENTS
                        // keep the page out of the back stack and the recents list.
                        String url = Router.ROUTE_PREFIX + "/bank/pswOnly/single?stage=pay_psw_verify";
                        Bundle verifyBundle = new Bundle();
                        verifyBundle.putString("", aid);
                        verifyBundle.putString("orderNo", orderNumber);
                        ARouter.getInstance().build(Uri.parse(url))
                                .with(verifyBundle)
                                .withFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                .navigation(appContext);
                        // the verify result arrives later through the helper's event subscriber
                        helper.listener = listener;
                        // The helper holds one listener, so a second verification started before
                        // the first result arrives replaces the first caller's listener.
                        return;
                    } else {
                        // Only on this path is the chain's "9999" code blanked to an empty string
                        // before forwarding; msg is passed unchanged.
                        if (TextUtils.equals("9999", tsmStatusResponse.errorCode)) {
                            tsmStatusResponse.errorCode = "";
                        }
                        callback.onError(tsmStatusResponse.errorCode, tsmStatusResponse.msg);
                        return;
                    }
                } catch (Exception e) {
                    LogUtil.w(TAG,"onlinePaymentVerify:onOthersError2:"+e.toString());
                }
            }
        });
    }

    /**
     * The order matters. The current helper is fetched before instance is nulled, so the old
     * object can still be cleaned up. Clearing its listener stops a late verify result from
     * reaching an old callback. Unregistering keeps the discarded helper from receiving further
     * EventBus events. The next getInstance call then builds and registers a new one.
     */
    public static void release() {
        VendorServiceHelper helper = VendorServiceHelper.getInstance();
        VendorServiceHelper.instance = null;
        helper.listener = null;
        if (EventBus.getDefault().isRegistered(helper)) {
            EventBus.getDefault().unregister(helper);
        }
    }

    @Override
    public final IBinder asBinder() {
        return null;
    }

    @Override
    public final void getDefaultCard(IVendorTsmCallback callback, String aid) throws RemoteException {
    }

    @Override
    public final void setDefaultCard(IVendorTsmCallback callback, String aid, Bundle bundle) throws RemoteException {
    }
}
