/*
 * Stand-in for the Tencent Soter wrapper SDK: only the members the app uses. Hears how an
 * authentication goes: started, succeeded, a finger that did not match, cancelled, an error, a
 * hint.
 */
package com.tencent.soter.wrapper.wrap_biometric;

public interface SoterBiometricStateCallback {
    void onStartAuthentication();

    void onAuthenticationSucceed();

    void onAuthenticationFailed();

    void onAuthenticationCancelled();

    void onAuthenticationError(CharSequence errorString);

    void onAuthenticationHelp(CharSequence helpString);
}
