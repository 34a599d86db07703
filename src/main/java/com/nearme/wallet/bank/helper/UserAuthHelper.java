/*
 * Fetches the user's auth status and stores the returned SSO ID and user ID hashes in
 * AccountUtils, then announces the stored SSO hash with an SsoidEvent. A failure is only logged
 * and posts nothing.
 */
package com.nearme.wallet.bank.helper;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.account.SsoidEvent;
import com.nearme.wallet.bank.payment.net.AuthStatusRequest;
import com.nearme.wallet.domain.rsp.UserAuthStatusRspVo;

import org.greenrobot.eventbus.EventBus;

public final class UserAuthHelper {
    /**
     * Static reference to the latest listener; each requestAuthStatus call replaces it before
     * dispatching.
     */
    public static UiTransactionListener<UserAuthStatusRspVo> listener;

    public static void requestAuthStatus() {
        AuthStatusRequest req = new AuthStatusRequest();
        listener = new AuthStatusListener();
        RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(req, listener);
    }

    public static final class AuthStatusListener extends UiTransactionListener<UserAuthStatusRspVo> {

        @Override
        public final void onTransactionSuccessUI(int requestType, int requestId, Object userToken, UserAuthStatusRspVo result) {
            super.onTransactionSuccessUI(requestType, requestId, userToken, result);
            // A null result leaves the stored hashes untouched and posts no event.
            if (null != result) {
                AccountUtils.setSsoIdHash(result.getSsoIdHash());
                AccountUtils.setUserIdHash(result.getUserIdHash());
                // The event carries the hash read back from AccountUtils after the set, not the
                // response field directly.
                EventBus.getDefault().post(new SsoidEvent(AccountUtils.getSsoIdHash()));
            }
        }

        @Override
        public final void onTransactionFailedUI(int requestType, int requestId, Object userToken, Object error) {
            super.onTransactionFailedUI(requestType, requestId, userToken, error);
            LogUtil.w("UserHelp", "RealName result code=" + userToken + " msg=" + error);
        }
    }
}
