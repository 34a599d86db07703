// Stand-in for the account sign-in SDK (com.heytap.usercenter.accountsdk): takes the statistics
// dispatcher the app registers; the stand-in SDK sends no statistics events, so none is kept.
package com.heytap.usercenter.accountsdk;

public final class UCDispatcherManager {
    private static final UCDispatcherManager INSTANCE = new UCDispatcherManager();

    public static UCDispatcherManager getInstance() {
        return INSTANCE;
    }

    public void register(String key, UCIStatisticsDispatcher dispatcher) {
    }

    public void unregister() {
    }
}
