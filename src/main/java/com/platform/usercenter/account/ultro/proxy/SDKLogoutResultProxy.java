package com.platform.usercenter.account.ultro.proxy;

import android.content.Context;
import android.text.TextUtils;

import com.platform.usercenter.account.domain.interactor.logout.LogoutProtocolV5;
import com.platform.usercenter.common.lib.utils.BackgroundExecutor;
import com.platform.usercenter.support.BroadcastHelper;
import com.platform.usercenter.support.db.DBBackUpAndRestorHelper;
import com.platform.usercenter.support.db.NewDBHandlerHelper;
import com.platform.usercenter.support.net.CommonResponse;

/**
 * Records a successful logout: the account leaves the database, the backup is refreshed and
 * the apps are told.
 */
public class SDKLogoutResultProxy {
    private static final SDKLogoutResultProxy INSTANCE = new SDKLogoutResultProxy();

    private SDKLogoutResultProxy() {
    }

    public static SDKLogoutResultProxy getInstance() {
        return INSTANCE;
    }

    public void writeToDatabase(Context context, CommonResponse<? extends LogoutProtocolV5.LogoutResult> response,
                                String userName, boolean cleanData) {
        if (response == null || !response.isSuccess()) {
            return;
        }
        if (!TextUtils.isEmpty(userName)) {
            NewDBHandlerHelper.delAccountByName(userName, true);
        }
        // The logout screen records this on the main thread; the backup writes files, on a worker.
        BackgroundExecutor.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                DBBackUpAndRestorHelper.getInstance().backup();
            }
        });
        BroadcastHelper.sendLogoutBroadcast(context, cleanData);
    }
}
