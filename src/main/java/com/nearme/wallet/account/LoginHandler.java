/*
 * A single Handler on the main looper turns each login result into app state. The AccountAgent
 * token requests made through AccountUtils deliver their results to it. A message whose obj is not
 * a UserEntity counts as a cancel. The success code clears the user-data cache and saves the token
 * and name. Any other code logs out. Each outcome is posted as an AccountLoginEvent. Afterwards
 * every registered ResultCallback gets the outcome and the list is emptied, so a caller must
 * register again for each request.
 */
package com.nearme.wallet.account;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nearme.aidl.UserEntity;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.utils.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public final class LoginHandler extends Handler {

    /**
     * Added to, removed from and drained only inside runnables passed to ThreadUtils.runOnMain.
     */
    private List<ResultCallback> resultCallbacks;

    private LoginHandler() {
        // Bound to the main looper, so handleMessage runs on the main thread.
        super(Looper.getMainLooper());
        resultCallbacks = new ArrayList<>();
    }

    @Override
    public final void handleMessage(Message msg) {
        final boolean success;
        //cancel
        if (msg.obj == null || !(msg.obj instanceof UserEntity)) {
            success = false;
            LogUtil.w("Wallet_001_login", "LoginHandler cancel");
            AccountLoginEvent event = new AccountLoginEvent();
            event.cancel = true;
            EventBus.getDefault().post(event);
        } else {
            UserEntity userEntity = (UserEntity) msg.obj;
            // Only 30001001 succeeds; even the cancel code 30001004 falls into the fail branch
            // here and logs the user out.
            if (userEntity.getResult() == AccountConstants.UC_ACCOUNT_LOGIN_SUCCESS) {
                success = true;
                LogUtil.w("Wallet_001_login", "LoginHandler success");
                //如果切换账户需要清除对应的缓存数据
                AccountUtils.clearUserData();
                // The cache is cleared before the new token is set, so no entry from the previous
                // account is reachable under the new one.
                AccountManager.getInstance().saveLoginState(userEntity.getAuthToken(), userEntity.getUsername());
                AccountLoginEvent event = new AccountLoginEvent();
                event.success = true;
                EventBus.getDefault().post(event);
            } else {
                //登录失败
                LogUtil.w("Wallet_001_login", "LoginHandler fail");
                success = false;
                // Logout runs before the event is posted, so subscribers already see a logged-out
                // state.
                AccountManager.getInstance().logout();
                AccountLoginEvent event = new AccountLoginEvent();
                event.fail = true;
                EventBus.getDefault().post(event);
            }
        }

        // The callbacks are called in the order they were added and then removed, so each
        // registration fires at most once.
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (resultCallbacks != null) {
                    for (ResultCallback callback : resultCallbacks) {
                        callback.onResult(success);
                    }
                    resultCallbacks.clear();
                }
            }
        });
    }

    public static LoginHandler getInstance() {
        return LoginHandlerHolder.instance;
    }

    /**
     * 设置login回调
     * @param callback
     */
    public final void addResultCallback(final ResultCallback callback) {
        // A null callback is ignored rather than queued.
        if (callback == null) {
            return;
        }
        LogUtil.w("Wallet_001_login", "setResultCallBack," + callback);
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                resultCallbacks.add(callback);
            }
        });

    }

    public final void removeResultCallback(final ResultCallback callback) {
        if (callback == null) {
            return;
        }
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // Removing a callback that is absent, or that was already drained after a result,
                // changes nothing.
                resultCallbacks.remove(callback);
            }
        });
    }

    public interface ResultCallback {

        /**
         * login result callback
         * @param success
         */
        void onResult(boolean success);
    }

    static final class LoginHandlerHolder {
        /**
         * Created when LoginHandlerHolder is first touched, through getInstance.
         */
        private static LoginHandler instance = new LoginHandler();
    }
}
