package com.platform.usercenter.ultro.proxy;

import android.content.Context;

import com.platform.usercenter.support.BroadcastHelper;
import com.platform.usercenter.support.db.DBBackUpAndRestorHelper;
import com.platform.usercenter.support.db.NewDBHandlerHelper;
import com.platform.usercenter.support.db.model.DBAccountEntity;

/**
 * Hands out the local logout: the signed-in account leaves the database and the apps are told.
 */
public class ProxyFactoryManager {
    private static final ProxyFactoryManager INSTANCE = new ProxyFactoryManager();

    private ProxyFactoryManager() {
    }

    public static ProxyFactoryManager getInstance() {
        return INSTANCE;
    }

    /** Logs the default account out locally; cleanData asks the apps to clear their data too. */
    public static class LogoutAndClearProxy {
        public void logoutAndClear(Context context) {
            logoutAndClear(context, false);
        }

        public void logoutAndClear(Context context, boolean cleanData) {
            DBAccountEntity account = NewDBHandlerHelper.getDefaultAccount();
            if (account != null && account.accountName != null) {
                NewDBHandlerHelper.delAccountByName(account.accountName, true);
            }
            DBBackUpAndRestorHelper.getInstance().backup();
            BroadcastHelper.sendLogoutBroadcast(context, cleanData);
        }
    }

    private final LogoutAndClearProxy mLogoutAndClearProxy = new LogoutAndClearProxy();

    public LogoutAndClearProxy provideLogoutAndClearProxy() {
        return mLogoutAndClearProxy;
    }
}
