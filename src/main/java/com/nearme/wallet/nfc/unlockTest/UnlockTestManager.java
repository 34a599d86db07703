package com.nearme.wallet.nfc.unlockTest;

/**
 * Holder of the test unlock flow's listener, which OpenSeServiceCallback tells when the secure
 * element service could not be opened.
 */
public final class UnlockTestManager {

    public static final String TAG = "UnlockTestManager";

    public ResultListener resultListener;

    public interface ResultListener {
        void onResult(String result, String message);
    }
}
