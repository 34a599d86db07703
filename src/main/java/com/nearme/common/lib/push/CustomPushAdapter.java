/*
 * Forwards the push SDK's registration result to an optional RegisterCallback. Code 0 counts as
 * success and passes the ID; any other code is a failure.
 */
package com.nearme.common.lib.push;

import com.heytap.mcssdk.c.PushAdapter;
import com.nearme.common.lib.utils.LogUtil;

class CustomPushAdapter extends PushAdapter {

    /**
     * PushUtils sets this later. While it is null, results are only logged.
     */
    RegisterCallback mRegisterCallback;


    @Override
    public void onRegister(int code, String s) {
        LogUtil.i("push", "code:"+code + "" + s);
        if (mRegisterCallback != null) {
            if (code == 0) {
                mRegisterCallback.onSuccess(s);
             } else {
                mRegisterCallback.onFail(code, s);
             }
         }
    }
}
