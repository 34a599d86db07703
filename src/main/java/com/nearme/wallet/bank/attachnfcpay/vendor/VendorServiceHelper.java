/*
 * Runs a chain of six interceptors to decide whether phone pay is available, and checks add-card
 * requests coming from other apps before passing them to CupOperationHelper. A lazily built
 * singleton registers itself with EventBus and relays each password-verification result event to
 * the single pending VerifyResultListener. queryTsmStatus and addCardFromOtherApp are static and
 * share no state. listener is the only per-instance state: VendorServiceDelegate sets it, and it
 * is cleared after one event.
 */
package com.nearme.wallet.bank.attachnfcpay.vendor;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.attachnfcpay.interceptor.AddCardStatusInterceptor;
import com.nearme.wallet.bank.attachnfcpay.interceptor.AppVersionAndCardInterceptor;
import com.nearme.wallet.bank.attachnfcpay.interceptor.CtaInterceptor;
import com.nearme.wallet.bank.attachnfcpay.interceptor.LoginStatusInterceptor;
import com.nearme.wallet.bank.attachnfcpay.interceptor.NetWorkAvailableInterceptor;
import com.nearme.wallet.bank.attachnfcpay.interceptor.RealChain;
import com.nearme.wallet.bank.attachnfcpay.interceptor.TsmStatusResponse;
import com.nearme.wallet.bank.attachnfcpay.interceptor.UpgradePayFreeInterceptor;
import com.nearme.wallet.bank.openaccount.CupOperationHelper;
import com.nearme.wallet.bank.verifypsw.OnlinePayVerifyPswResultEvent;
import com.nearme.wallet.statistic.BankStatisticManager;
import com.unionpay.tsm.vendorservice.IVendorTsmCallback;
import com.unionpay.tsm.vendorservice.IVendorTsmProgressCallback;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class VendorServiceHelper {
    private static final String TAG = "VendorServiceHelper";

    /**
     * volatile so the double-checked getInstance publishes a fully built object. It is
     * package-visible so VendorServiceDelegate.release can null it.
     */
    static volatile VendorServiceHelper instance;

    /**
     * The outer check skips the lock once an instance exists. The inner check stops two threads
     * that both saw null from each constructing, and registering, a helper.
     */
    public static VendorServiceHelper getInstance() {
        if (instance == null) {
            synchronized (VendorServiceHelper.class) {
                if (instance == null) {
                    instance = new VendorServiceHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Each new instance, including one built after release, becomes an EventBus subscriber at
     * once; the isRegistered guard avoids a second registration.
     */
    private VendorServiceHelper() {
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * A new RealChain is built for every call, so concurrent queries from worker threads share no
     * chain state. The six interceptors are added in a fixed order. The context and the iterator
     * are set only after all of them are added, just before proceedNext starts the chain and
     * returns its TsmStatusResponse.
     */
    public static TsmStatusResponse queryTsmStatus(Context context, String aid) {
        RealChain realChain = new RealChain();
        realChain.cardId = aid;

        realChain.addInterceptor(new AddCardStatusInterceptor());
        realChain.addInterceptor(new CtaInterceptor());
        realChain.addInterceptor(new LoginStatusInterceptor());
        realChain.addInterceptor(new NetWorkAvailableInterceptor());
        realChain.addInterceptor(new UpgradePayFreeInterceptor());
        realChain.addInterceptor(new AppVersionAndCardInterceptor());

        realChain.context = context;
        realChain.iterator = realChain.interceptors.iterator();
        //启动拦截器
        return realChain.proceedNext();
    }

    /**
     * Written from a worker thread by onlinePaymentVerify and read on the main thread by the
     * subscriber. It is not synchronized, and a later write replaces an earlier pending listener.
     */
    VerifyResultListener listener;

    public interface VerifyResultListener {
        void onVerifySuccess(Bundle bundle) throws RemoteException;

        void onVerifyFailOverLimitedTimes(String msg) throws RemoteException;

        void onVerifyCancelled(String msg) throws RemoteException;

        void onVerifyTimeOut(String msg) throws RemoteException;

        void onOthersError(String msg) throws RemoteException;
    }

    /**
     * Delivered on the main thread. Events arriving with no pending listener are ignored. operate
     * "1" means success, "2" cancel, "3" timeout and "4" too many attempts; any other value,
     * including null, is treated as an unknown error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveOnlinePayVerifyPswResultEvent(OnlinePayVerifyPswResultEvent onlinePayVerifyPswResultEvent)
            throws RemoteException {
        if(listener != null){
            if ("1".equals(onlinePayVerifyPswResultEvent.operate)){
                // The success bundle carries resultCode "0000" together with the order number, the
                // verify method, the secret key index and the signed data from the event.
                Bundle resultBundle = new Bundle();
                resultBundle.putString("resultCode", "0000");
                resultBundle.putString("orderNumber", onlinePayVerifyPswResultEvent.orderNumber);
                resultBundle.putString("", onlinePayVerifyPswResultEvent.aid);
                resultBundle.putInt("verifyMethod", onlinePayVerifyPswResultEvent.verifyMethod);
                resultBundle.putString("secretKey", onlinePayVerifyPswResultEvent.secretKeyIndex);
                resultBundle.putString("signedData", onlinePayVerifyPswResultEvent.signedData);
                listener.onVerifySuccess(resultBundle);
            } else if ("2".equals(onlinePayVerifyPswResultEvent.operate)){
                listener.onVerifyCancelled(AppUtil.getAppContext().getString(R.string.user_cancel_verify));
            } else if ("3".equals(onlinePayVerifyPswResultEvent.operate)){
                listener.onVerifyTimeOut(AppUtil.getAppContext().getString(R.string.user_operate_timeout));
            } else if ("4".equals(onlinePayVerifyPswResultEvent.operate)){
                listener.onVerifyFailOverLimitedTimes(AppUtil.getAppContext().getString(R.string.psw_over_times));
            } else {
                listener.onOthersError(AppUtil.getAppContext().getString(R.string.unknown_error_happen));
            }
            // Cleared after dispatch, so a repeated event cannot complete the same request twice.
            this.listener = null;
        }
    }

    /**
     * Checks the bundle, then cardType, then issuerId, then cardInfo, and stops at the first
     * problem. Each failure records a statistic tagged with the issuer read so far and calls
     * onError with "0011".
     */
    public static void addCardFromOtherApp(final IVendorTsmCallback callback, final IVendorTsmProgressCallback progressCallback, final Bundle bundle) throws RemoteException {
        LogUtil.w(TAG, "addCardForOtherApp");

        // Declared outside the try so the catch block can still tag the statistic with the issuer
        // read before the failure.
        String issuerId = "";
        try {
            if (bundle == null) {
                LogUtil.w(TAG, "null == bundle");
                Map<String, String> map = new HashMap<>();
                map.put("from", "");
                map.put("status", "fail");
                map.put("code", "0011");
                map.put("msg", "UNEXPERT_ERROR_EMPTY_BUNDLE");
                BankStatisticManager.getInstance().onOutterAppAddCardEvent(map);
                callback.onError("0011", "UNEXPERT_ERROR_EMPTY_BUNDLE");
                return;
            }

            String cardType = bundle.getString("cardType");
            issuerId = bundle.getString("issuerId");
            // cardInfo is nested: the bundle string is JSON whose own cardInfo field is the value
            // used. For example, {"cardInfo":"abc"} yields "abc". A missing field yields "" and
            // fails the check below.
            String rawCardInfo = bundle.getString("cardInfo");
            String cardInfo = "";
            if (!TextUtils.isEmpty(rawCardInfo)) {
                JSONObject jsonObject = new JSONObject(rawCardInfo);
                cardInfo = jsonObject.optString("cardInfo");
            }

            if (TextUtils.isEmpty(cardType)) {
                LogUtil.w(TAG, "empty cardType");
                Map<String, String> map = new HashMap<>();
                map.put("from", issuerId);
                map.put("status", "fail");
                map.put("code", "0011");
                map.put("msg", "UNEXPERT_ERROR_EMPTY_CARD_TYPE");
                BankStatisticManager.getInstance().onOutterAppAddCardEvent(map);
                callback.onError("0011", "UNEXPERT_ERROR_EMPTY_CARD_TYPE");
                return;
            }
            if (TextUtils.isEmpty(issuerId)) {
                LogUtil.w(TAG, "empty cardType");
                Map<String, String> map = new HashMap<>();
                map.put("from", issuerId);
                map.put("status", "fail");
                map.put("code", "0011");
                map.put("msg", "UNEXPERT_ERROR_EMPTY_ISSUID");
                BankStatisticManager.getInstance().onOutterAppAddCardEvent(map);
                callback.onError("0011", "UNEXPERT_ERROR_EMPTY_ISSUID");
                return;
            }
            if (TextUtils.isEmpty(cardInfo)) {
                LogUtil.w(TAG, "empty cardType");
                Map<String, String> map = new HashMap<>();
                map.put("from", issuerId);
                map.put("status", "fail");
                map.put("code", "0011");
                map.put("msg", "UNEXPERT_ERROR_EMPTY_CARD_INFO");
                BankStatisticManager.getInstance().onOutterAppAddCardEvent(map);

                callback.onError("0011", "UNEXPERT_ERROR_EMPTY_CARD_INFO");
                return;
            }
            // Once every field is present, CupOperationHelper receives both callbacks to carry on
            // the add.
            CupOperationHelper.addCardFromOtherApp(cardType, issuerId, cardInfo, callback, progressCallback);
        } catch (Exception e) {
            LogUtil.w(TAG, "" + e.toString());
            Map<String, String> map = new HashMap<>();
            map.put("from", issuerId);
            map.put("status", "fail");
            map.put("code", "0011");
            map.put("msg", "UNEXPERT_ERROR_ADD_CARD_EXCEPTION");
            BankStatisticManager.getInstance().onOutterAppAddCardEvent(map);
            callback.onError("0011", "UNEXPERT_ERROR_ADD_CARD_EXCEPTION");
        }
    }
}
