/*
 * Implements the fingerprint delegate on FingerprintManagerCompat. Queries go straight to the
 * manager. authenticate starts a scan and forwards its results to an AuthCallback, and
 * cancelAuthentication stops that scan through the signal authenticate created. isFingerprintOpen
 * combines a global switch, hardware and enrollment checks, and a stored per-user flag.
 */
package com.nearme.finance;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.heytap.EncryptionSwitch;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.account.AccountUtils;

public final class FingerprintCompatHelper implements BaseFingerPrintController.FingerPrintDelegate {

    private FingerprintManagerCompat fingerprintManager;

    /**
     * Created anew by each authenticate call. cancelAuthentication uses it, so authenticate must
     * run first.
     */
    private CancellationSignal cancellationSignal;

    public FingerprintCompatHelper(Context context) {
        fingerprintManager = FingerprintManagerCompat.from(context);
    }

    @Override
    public boolean hasEnrolledFingerprints() {
        return fingerprintManager.hasEnrolledFingerprints();
    }


    @Override
    public boolean isHardwareDetected() {
        return fingerprintManager.isHardwareDetected();
    }

    @Override
    public void authenticate(AuthCallback authCallback) {
        cancellationSignal = new CancellationSignal();
        // No crypto object, flags 0 and a null handler, so the result only says whether the finger
        // matched. onAuthenticationFailed means a finger was read but not recognized and scanning
        // goes on; onAuthenticationError ends the attempt.
        fingerprintManager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                super.onAuthenticationError(errMsgId, errString);
                authCallback.onError(errMsgId, errString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                authCallback.onSuccess();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                authCallback.onFailed();
            }
        }, null);

    }

    @Override
    public void cancelAuthentication() {
        cancellationSignal.cancel();
    }

    @Override
    public boolean isFingerprintOpen() {
        // The flag is stored under the user id hash, so each account has its own setting. A
        // missing value counts as off.
        boolean isOpenFP = SPreferenceCommonHelper.getBoolean(AccountUtils.getUserIdHash(), false);
        // All four conditions must hold; if any is false, fingerprint login counts as closed.
        return EncryptionSwitch.isEnabled() && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints() && isOpenFP;
    }

    public interface AuthCallback {
        void onSuccess();

        void onError(int errMsgId, CharSequence errString);

        void onFailed();
    }
}
