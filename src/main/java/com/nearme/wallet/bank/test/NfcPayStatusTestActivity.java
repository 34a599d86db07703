/*
 * Test screen for two wallet calls. onStatus sends a TSM pay-status request with the CPLC stored
 * in WalletPrefs and toasts the reply or the failure text through statusCallback. onSign keeps a
 * VerifyCallback2, a listener for online payment verify replies that handles results the same way.
 * Both listeners cast a failure payload to String and stay silent when it is null.
 */
package com.nearme.wallet.bank.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.TranslucentThemeUtil;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.R;
import com.nearme.wallet.bank.net.TsmPayStatusRequest;
import com.nearme.wallet.qp.domain.rsp.OnLinePaymentVerifyRsp;
import com.nearme.wallet.qp.domain.rsp.PayStatusRsp;

public class NfcPayStatusTestActivity extends BaseActivityEx {

    /**
     * Success toasts the reply's toString; failure toasts and logs the payload, which must be a
     * String or the cast throws.
     */
    private UiTransactionListener<PayStatusRsp> statusCallback = new UiTransactionListener<PayStatusRsp>() {

        @Override
        public void onTransactionSuccessUI(int sender, int flag, Object
                cookie, PayStatusRsp rsp) {
            super.onTransactionSuccessUI(sender, flag, cookie, rsp);
            ToastUtil.getInstance(AppUtil.getAppContext()).showToast(rsp.toString(), Toast.LENGTH_SHORT);
        }

        @Override
        public void onTransactionFailedUI(int sender, int flag, Object cookie,
                                          Object result) {
            super.onTransactionFailedUI(sender, flag, cookie, result);
            if (result != null) {
                String msg = (String) result;
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(msg, Toast.LENGTH_SHORT);
                LogUtil.w(TAG, msg);
            }
        }
    };
    private VerifyCallback2 verifyCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The translucent theme is set before super.onCreate so it is already in place when the
        // base activity sets up.
        TranslucentThemeUtil.applyTranslucentTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_nfc_pay_status);
    }

    /**
     * Asks the pay status of the phone by its stored CPLC (or "" if none is stored).
     */
    public void onStatus(View view){
        TsmPayStatusRequest request = new TsmPayStatusRequest();
        // The CPLC is read from WalletPrefs under "cplc", falling back to an empty string.
        request.setCplc(WalletPrefs.getString(AppUtil.getAppContext(),"cplc",""));
        RequestDispatcher.getInstance(this)
                .execute(request,statusCallback);
    }

    public void onSign(View view){
        verifyCallback = new VerifyCallback2();
    }

    /**
     * Same handling as statusCallback but for verify replies, and failures are logged at info
     * level before the toast.
     */
    final class VerifyCallback2 extends UiTransactionListener<OnLinePaymentVerifyRsp> {

        @Override
        public void onTransactionSuccessUI(int sender, int flag, Object
                cookie, OnLinePaymentVerifyRsp rsp) {
            super.onTransactionSuccessUI(sender, flag, cookie, rsp);
            ToastUtil.getInstance(AppUtil.getAppContext()).showToast(rsp.toString(), Toast.LENGTH_SHORT);
        }

        @Override
        public void onTransactionFailedUI(int sender, int flag, Object cookie,
                                          Object result) {
            super.onTransactionFailedUI(sender, flag, cookie, result);
            if (result != null) {
                String msg = (String) result;
                LogUtil.i(TAG, msg);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(msg, Toast.LENGTH_SHORT);
            }

        }
    }
}
