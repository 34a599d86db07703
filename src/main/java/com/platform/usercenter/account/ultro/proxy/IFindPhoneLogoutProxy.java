package com.platform.usercenter.account.ultro.proxy;

import android.app.Activity;
import android.content.Context;

/**
 * Works with the phone finder before a logout: whether it is on (then the password must be
 * verified), and turning it off with the verified ticket.
 */
public interface IFindPhoneLogoutProxy {

    interface FindPhoneStatusCallback {
        void loading();

        void isNeedVerifyPwd(boolean isNeedVerifyPwd);
    }

    interface FindPhoneLogoutCallback {
        void isLogoutSuccess(boolean isSuccess);
    }

    void checkFindPhoneIsOpen(Activity activity);

    void notifyFindPhoneClose(Context context, String ticketNo, FindPhoneLogoutCallback callback);

    void onDestory(Activity activity);
}
