package com.platform.usercenter.account.ultro.proxy;

import android.app.Activity;
import android.content.Context;

import com.platform.usercenter.account.domain.interactor.logout.LogoutVerifyPwdProtocol;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.INetResult;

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

    /** Checks the account password with the server before the finder is turned off; the answer carries the ticket. */
    void requestVerifyLogoutPwd(int tag, String userToken, String password,
                                INetResult<CommonResponse<LogoutVerifyPwdProtocol.LogoutVerifyPwdResult>> result);

    void notifyFindPhoneClose(Context context, String ticketNo, FindPhoneLogoutCallback callback);

    void onDestory(Activity activity);
}
