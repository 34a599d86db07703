package com.heytap.msp;

import android.os.RemoteException;

/**
 * The MSP app's call entry, once its service is bound.
 */
public interface AidlCallback {
    void call(IpcCallInfo callInfo, IpcCallback callback) throws RemoteException;
}
