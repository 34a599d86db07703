/*
 * Handles the result of a system fingerprint authentication started by FingerPayManager. The
 * error, help and failure callbacks only write to the privacy log. On success it fetches an
 * encrypted fingerprint identifier made of a device id, data and a signature, logs each part, and
 * collects the ids of all enrolled fingerprints. It then sends both in a final verify request
 * whose response goes to the manager's finalVerifyCallback, the second step of the manager's flow.
 */
package com.nearme.wallet.bank.fingerpay;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.settings.privacy.sdk.FingerprintIdentifier;
import com.nearme.settings.privacy.sdk.FingerprintIdentifierResponse;
import com.nearme.settings.privacy.sdk.PrivacyLog;
import com.nearme.utils.Base64Util;
import com.nearme.wallet.bank.fingerpay.request.VerifyFinalRequest;
import com.nearme.wallet.keyguard.FingerprintHelper;
import com.nearme.wallet.keyguard.FingerprintInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 指纹认证回调，认证成功后发起最终校验请求
 */
final class FingerAuthCallback extends FingerprintManager.AuthenticationCallback {
    final Context context;
    final FingerPayManager manager;

    FingerAuthCallback(FingerPayManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);
        PrivacyLog.log(FingerPayManager.TAG, "fingerprint authenticate onAuthenticationError:" + errorCode + "," + errString);
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        super.onAuthenticationHelp(helpCode, helpString);
        PrivacyLog.log(FingerPayManager.TAG, "fingerprint authenticate onAuthenticationHelp:" + helpCode + "," + helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        PrivacyLog.log(FingerPayManager.TAG, "fingerprint authenticate onAuthenticationSucceeded2");
        LogUtil.i("AuthenticationResult-----" + result);

        // A null result skips the final request entirely; nothing more happens and no message is
        // shown.
        if (result != null) {

            // Fetched again on every success. Its byte arrays may be null; the length logs below
            // check for that, but the request is built from whatever comes back.
            FingerprintIdentifierResponse fingerprintIdentifierResponse = FingerprintIdentifier.getFingerprintId();

            // Each field is logged twice, in Base64 and as a raw byte list.
            LogUtil.i("FingerprintId-----encDeviceId-----" + Base64Util.encode(fingerprintIdentifierResponse.encDeviceId));
            LogUtil.i("FingerprintId-----encData-----" + Base64Util.encode(fingerprintIdentifierResponse.encData));
            LogUtil.i("FingerprintId-----encSign-----" + Base64Util.encode(fingerprintIdentifierResponse.encSign));
            LogUtil.i("FingerprintId()-----encDeviceId-----" + Arrays.toString(fingerprintIdentifierResponse.encDeviceId));
            LogUtil.i("FingerprintId()-----encData-----" + Arrays.toString(fingerprintIdentifierResponse.encData));
            LogUtil.i("FingerprintId()-----encSign-----" + Arrays.toString(fingerprintIdentifierResponse.encSign));

            // This null check guards only the length log, not the request below.
            if(fingerprintIdentifierResponse.encDeviceId != null){
                LogUtil.i("FingerprintIdlength()-----encDeviceId-----" + fingerprintIdentifierResponse.encDeviceId.length);
            }

            if(fingerprintIdentifierResponse.encData != null){
                LogUtil.i("FingerprintIdlength()-----encData-----" + fingerprintIdentifierResponse.encData.length);
            }

            if(fingerprintIdentifierResponse.encSign != null){
                LogUtil.i("FingerprintIdlength()-----encSign-----" + fingerprintIdentifierResponse.encSign.length);
            }

            // The returned instance is discarded; the call is made with this context before the
            // static enrolled-fingerprint query.
            FingerprintHelper.getInstance(context);
            List<FingerprintInfo> list = FingerprintHelper.getEnrolledFingerprints();
            // Collects one finger id per enrolled print. For example, two enrolled fingers with
            // ids 3 and 7 give [3, 7]; with none enrolled the list is empty and is still sent.
            List<Integer> enrollList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                enrollList.add(list.get(i).fingerId);
            }
            VerifyFinalRequest request = new VerifyFinalRequest(fingerprintIdentifierResponse.encDeviceId, fingerprintIdentifierResponse.encData, fingerprintIdentifierResponse.encSign, enrollList);
            RequestDispatcher.getInstance(AppUtil.getAppContext());
            // On success the manager's callback posts a FingerVerifyHolder event; otherwise it
            // shows a failure toast.
            RequestDispatcher.execute(request, manager.finalVerifyCallback);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        PrivacyLog.log(FingerPayManager.TAG, "fingerprint authenticate onAuthenticationFailed");
    }
}
