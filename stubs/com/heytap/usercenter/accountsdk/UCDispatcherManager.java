// Stand-in for the account sign-in SDK (com.heytap.usercenter.accountsdk): holds the statistics
// dispatcher the app registers.
package com.heytap.usercenter.accountsdk;

public final class UCDispatcherManager {
    private static final UCDispatcherManager INSTANCE = new UCDispatcherManager();
    private UCIStatisticsDispatcher statisticsDispatcher;

    public static UCDispatcherManager getInstance() {
        return INSTANCE;
    }

    public void register(String key, UCIStatisticsDispatcher dispatcher) {
        this.statisticsDispatcher = dispatcher;
    }

    public void unregister() {
        this.statisticsDispatcher = null;
    }
}
