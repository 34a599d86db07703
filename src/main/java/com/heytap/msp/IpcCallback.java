package com.heytap.msp;

import android.os.Binder;

/**
 * Receives the MSP app's answer to a call.
 */
public interface IpcCallback {
    void onResult(IpcResult result);

    /** The binder-side base of an answer receiver. */
    abstract class IpcCallbackStub extends Binder implements IpcCallback {
    }
}
