/*
 * Stand-in for the SIMalliance Open Mobile API (org.simalliance.openmobileapi), the secure-element
 * service of devices before Android 9; no registry serves it. Only the members the wallet calls.
 * The readers are those registered with Reader.register (none until a secure element is attached).
 */
package org.simalliance.openmobileapi;

import android.content.Context;

public class SEService {

    private boolean connected;

    public SEService(Context context, CallBack callBack) {
        connected = true;
        if (callBack != null) {
            callBack.serviceConnected(this);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public Reader[] getReaders() {
        if (!connected) {
            throw new IllegalStateException("service not connected");
        }
        return Reader.registered();
    }

    public void shutdown() {
        connected = false;
        for (Reader reader : Reader.registered()) {
            reader.closeSessions();
        }
    }

    public interface CallBack {
        void serviceConnected(SEService service);
    }
}
