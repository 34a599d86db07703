/*
 * Singleton that runs a two-step fingerprint payment check. The callback for the first network
 * response checks the returned signature and encrypted nonce. If the check passes and the device
 * runs Android M or later with enrolled fingerprints, it starts system authentication with a
 * FingerAuthCallback, which sends the second request. The second response callback posts a
 * FingerVerifyHolder event on the default EventBus when the server confirms the fingerprint and
 * shows a toast otherwise. Callers must set the public context and fingerprintManager fields
 * before the first response arrives, because both callbacks use them directly.
 */
package com.nearme.wallet.bank.fingerpay;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.Toast;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.settings.privacy.sdk.FingerprintIdentifier;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.Base64Util;
import com.nearme.wallet.bank.event.FingerVerifyHolder;
import com.nearme.wallet.domain.rsp.FingerFinalVerifyRspVo;
import com.nearme.wallet.domain.rsp.FingerFirstVerifyRspVo;
import com.nearme.wallet.utils.ToastUtils;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

/**
 * Describe :指纹支付流程管理类
 */
public class FingerPayManager {
    public static final String TAG = FingerPayManager.class.getSimpleName();
    public Context context;
    /**
     * Reused across authentications; a new signal is made only when none exists yet or the last
     * one was cancelled.
     */
    private CancellationSignal cancelSignal;
    public FingerprintManager fingerprintManager;
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile FingerPayManager instance;

    private FingerPayManager() {
    }

    public static FingerPayManager getInstance() {
        if (instance == null) {
            synchronized (FingerPayManager.class) {
                if (instance == null) {
                    instance = new FingerPayManager();
                }
            }
        }
        return instance;
    }

    //region ----------------------------------------------------------------------------第一步请求接口结果回调

    public UiTransactionListener<FingerFirstVerifyRspVo> firstVerifyCallback = new UiTransactionListener<FingerFirstVerifyRspVo>() {
        @Override
        public void onTransactionSuccessUI(int requestCode, int transactionCode, Object extraParam, FingerFirstVerifyRspVo netRspVo) {
            // A null response ends the flow silently, with no toast.
            if (netRspVo == null) {
                return;
            }
            LogUtil.i("FirstgetSign-----" + Base64Util.encode(netRspVo.getSign()));
            LogUtil.i("FirstgetEncData-----" + Base64Util.encode(netRspVo.getEncNance()));
            LogUtil.i("FirstgetSign()-----" + Arrays.toString(netRspVo.getSign()));
            LogUtil.i("FirstgetEncData()-----" + Arrays.toString(netRspVo.getEncNance()));

            if(netRspVo.getSign() != null){
                LogUtil.i("FirstgetSignlength()-----" + netRspVo.getSign().length);
            }

            if(netRspVo.getEncNance() != null){
                LogUtil.i("FirstgetEncDatalength()-----" + netRspVo.getEncNance().length);
            }



            if (netRspVo != null) {

                // Authentication starts only when the nonce check passes; a failed check shows
                // nothing to the user.
                boolean naceResult = FingerprintIdentifier.checkNonce(netRspVo.getSign(), netRspVo.getEncNance());
                LogUtil.i("naceResult-----" + naceResult);
                if (naceResult) {

                    // Android M (API 23) is the level where the system fingerprint manager is
                    // available.
                    boolean isDeviceSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

                    /**
                     * 判断设备是否支持、支持就开启指纹流程
                     */
                    if (isDeviceSupported && fingerprintManager.hasEnrolledFingerprints()) {
                        // The version is tested again, so the authenticate call is guarded on its
                        // own even though the outer condition already required it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (cancelSignal == null || cancelSignal.isCanceled()) {
                                cancelSignal = new CancellationSignal();
                            }
                            // No crypto object, flags 0 and no handler are passed; the callback
                            // receives this manager and its context for the final request.
                            fingerprintManager.authenticate(null, cancelSignal, 0, new FingerAuthCallback(FingerPayManager.this, context), null);
                        }
                    } else {
                        // Shown when the device is below M or has no enrolled fingerprints.
                        Toast.makeText(context, "no fingerprint", Toast.LENGTH_LONG).show();
                    }
                }

            }
        }

        @Override
        public void onTransactionFailedUI(int requestCode, int errorCode, Object extraParam, Object errorMsg) {
            // Only a non-null message is shown, and it is cast to String before display.
            if (errorMsg != null) {
                String message = (String) errorMsg;
                AppUtil.getAppContext();
                ToastUtils.showToast(message);
            }
        }
    };
    //endregion


    //region ------------------------------------------------------------------------------第二步请求接口结果回调

    UiTransactionListener<FingerFinalVerifyRspVo> finalVerifyCallback = new UiTransactionListener<FingerFinalVerifyRspVo>() {
        @Override
        public void onTransactionSuccessUI(int requestCode, int transactionCode, Object extraParam, FingerFinalVerifyRspVo rspVO) {
            LogUtil.i("FingerFinalVerifyRspVo-----" + rspVO);
            // The boxed result must be non-null and true. A null response, a null result and false
            // all lead to the failure toast.
            if (rspVO != null && rspVO.getFingerVerifyResult() != null && rspVO.getFingerVerifyResult()) {
                FingerVerifyHolder holder = new FingerVerifyHolder(rspVO);
                // The whole response travels to subscribers inside the posted holder.
                EventBus.getDefault().post(holder);
            } else {
                Toast.makeText(context, "指纹验证失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onTransactionFailedUI(int requestCode, int errorCode, Object extraParam, Object errorMsg) {
            if (errorMsg != null) {
                String message = (String) errorMsg;
                AppUtil.getAppContext();
                ToastUtils.showToast(message);
            }
        }
    };
    //endregion

}
