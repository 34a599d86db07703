package com.heytap.opnearmesdk;

import android.content.Context;

import com.heytap.usercenter.accountsdk.AccountAgentWrapper;
import com.platform.usercenter.common.lib.BaseApp;

/**
 * The account agent of phones whose account lives in the system account of the brand's account
 * app: every account question goes to that app, as the SDK's own agent asks it; init also sets
 * up the usercenter's context.
 */
public class OPNearMeAccountAgentWrapper extends AccountAgentWrapper {

    @Override
    public void init(Context context, Object statistics, Object envConstant) {
        BaseApp.init(context);
        super.init(context, statistics, envConstant);
    }
}
