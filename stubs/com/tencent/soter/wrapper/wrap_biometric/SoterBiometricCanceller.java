/*
 * Stand-in for the Tencent Soter wrapper SDK: only the members the app uses. Cancels a running
 * authentication.
 */
package com.tencent.soter.wrapper.wrap_biometric;

import android.os.CancellationSignal;

public class SoterBiometricCanceller {
    public final CancellationSignal signal = new CancellationSignal();

    public void asyncCancelBiometricAuthentication() {
        signal.cancel();
    }
}
