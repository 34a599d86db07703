/*
 * Listener that meets the two re-sign-in codes on the UI side by asking the account module to sign
 * in again and reporting the outcome through onAuthResult; all other failures take the normal
 * AsyncTransactionListener route.
 */
package com.nearme.network;

import android.content.Context;

import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.account.LoginHandler;

/**
 * 需要鉴权的请求回调
 *
 */

public abstract class AuthTransactionListener<T> extends AsyncTransactionListener<T> {


    @Override
    public void onTransactionFailedUI(int type, int id, Object cd, Object resultVal) {
        LogUtil.w("Wallet_001_AuthTransactionListener", "onTransactionFailedUI start code=" + cd);

        // toInt turns a null or non-Integer cd into an int without throwing here.
        int code = toInt(cd);
        // 999101 is what the string code "0999101" becomes once parsed to an int, so both server
        // codes match here.
        if (9001005 == code || 999101 == code) {
            LogUtil.w("Wallet_001_AuthTransactionListener", "onTransactionFailedUI inner code=" + cd);

            LoginHandler.ResultCallback callBack = new LoginHandler.ResultCallback() {
                @Override
                public void onResult(boolean result) {
                    LogUtil.w("Wallet_001_AuthTransactionListener", "onTransactionFailedUI onAuthResult success=" + result);
                    onAuthResult(result);
                }
            };

            LoginHandler loginHandler = LoginHandler.getInstance();
            loginHandler.addResultCallback(callBack);

            Context context = BaseApplication.mContext;
            AccountUtils.requestReSignin(context, loginHandler);

            LogUtil.w("Wallet_001_AuthTransactionListener", "onTransactionFailedUI callBack="+callBack);

            // onAuthFinished runs as soon as requestReSignin returns, without waiting for the
            // callback, so it cannot tell whether sign-in succeeded.
            onAuthFinished();
        } else {
            super.onTransactionFailedUI(type, id, cd, resultVal);
        }
    }

    public void onAuthFinished() {

    }

    protected abstract void onAuthResult(boolean success);

}
