/*
 * Fetches from the server whether the current user's bank account is open or bound, and caches the
 * answer in shared preferences per user. requestAccountStatus first obtains a cplc string through
 * GetCplcTask, then dispatches a BankAccountStatusRequest whose outcome reaches
 * AccountStatusListener. Success refreshes the cache and notifies the callback; most failures
 * answer from the cached value instead.
 */
package com.nearme.wallet.bank.helper;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.bank.payment.net.BankAccountStatusRequest;
import com.nearme.wallet.domain.rsp.BankAccountStatusRspVo;

public final class AccountStatusHelper {

    /**
     * Each outcome reaches at most one of these methods, and only when a non-null callback was
     * passed in.
     */
    public interface AccountStatusCallback {
        void onStatusError(String response);

        void onStatusChanged(boolean isInBind);
    }

    public static final class AccountStatusListener extends UiTransactionListener {

        private AccountStatusCallback callback;

        public AccountStatusListener(AccountStatusCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onTransactionSuccessUI(int request, int resultCode, Object resultObj, Object singleResultObj) {
            // singleResultObj must be a BankAccountStatusRspVo: another type throws
            // ClassCastException, and a null one throws NullPointerException at getOpenAccount
            // below.
            BankAccountStatusRspVo statusRspVo = (BankAccountStatusRspVo) singleResultObj;
            super.onTransactionSuccessUI(request, resultCode, resultObj, statusRspVo);
            //缓存到本地
            saveAccountStatus(statusRspVo.getOpenAccount());
            // The cache is written even without a callback, so a later failed request can still
            // fall back to this value.
            if (callback != null) {
                callback.onStatusChanged(statusRspVo.getOpenAccount());
            }
        }

        @Override
        public void onTransactionFailedUI(int requestType, int resultCode, Object resultObj, Object singleResultObj) {
            if (callback != null) {
                // resultObj must be an Integer, since unboxing a null throws. Only code 99990 is
                // reported as an error, with singleResultObj concatenated so a null arrives as the
                // text "null"; every other failure code is answered from the cache.
                if (99990 == (Integer) resultObj) {
                    callback.onStatusError(singleResultObj + "");
                } else {
                    //从本地缓存中拿
                    boolean isInBind = SPreferenceCommonHelper.getBoolean("bank_key_account_status_" + AccountManager.Holder.INSTANCE.userName, false);
                    callback.onStatusChanged(isInBind);
                }
            }
        }
    }

    /**
     * The flag is stored under a key ending in the current user name, so each account keeps its
     * own value, while the update-time key is shared by all users.
     */
    public static void saveAccountStatus(boolean isInBind) {
        SPreferenceCommonHelper.setBoolean("bank_key_account_status_" + AccountManager.Holder.INSTANCE.userName, isInBind);
        SPreferenceCommonHelper.setLong(AppUtil.getAppContext(), "bank_key_account_status_update_time", System.currentTimeMillis());
    }

    /**
     * Returns at once: the request starts only after GetCplcTask reports the cplc, and the
     * callback fires later from the listener.
     */
    public static void requestAccountStatus(final AccountStatusCallback callback) {
        new GetCplcTask() {
            @Override
            public void onCplcResult(String cplc) {
                AccountStatusListener listener = new AccountStatusListener(callback);
                BankAccountStatusRequest statusRequest = new BankAccountStatusRequest(cplc);
                RequestDispatcher.getInstance(AppUtil.getAppContext());
                RequestDispatcher.execute(statusRequest, listener);
            }
        }.start();
    }

}
