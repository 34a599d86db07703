/*
 * Finishes a route held by LoginInterceptor once the login flow reports back: it continues the
 * route, interrupts it, or interrupts it and posts an event for a subscriber to act on.
 */
package com.nearme.wallet.routing;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.account.InterceptorLoginEvent;
import com.nearme.wallet.account.LoginHandler;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;

final class LoginResultCallback implements LoginHandler.ResultCallback {
    final LoginInterceptor                       interceptor;
    /**
     * Soft references, so a collected callback or postcard makes onResult drop the result.
     */
    final SoftReference<InterceptorCallback>     callbackRef;
    final SoftReference<Postcard>     postcardRef;

    LoginResultCallback(LoginInterceptor interceptor, SoftReference<InterceptorCallback> callbackRef,
                        SoftReference<Postcard> postcardRef) {
        this.interceptor = interceptor;
        this.callbackRef = callbackRef;
        this.postcardRef = postcardRef;

    }

    @Override
    public final void onResult(boolean success) {
        // If either reference has been cleared, the result is dropped and the route gets neither
        // continue nor interrupt.
        if (callbackRef.get() == null || postcardRef.get() == null) {
            return;
        }

        InterceptorCallback callback = callbackRef.get();
        Postcard postcard = postcardRef.get();
        LogUtil.d(LoginInterceptor.TAG, "AccountLoginEvent");


        if (success) {
            if (postcard == null || callback == null) {
                return;
            }

            String jumpUrl = LoginInterceptor.resolvePath(postcard);

            // A substring match on the resolved path; for the paycode route the held navigation is
            // interrupted, and an InterceptorLoginEvent carrying the path is posted on EventBus so
            // a subscriber decides where to go. Every other route resumes.
            if (jumpUrl.contains("/bank/paycode")) {
                callback.onInterrupt(new Exception("log out."));
                InterceptorLoginEvent loginEvent = new InterceptorLoginEvent();
                loginEvent.success = true;
                loginEvent.jumpUrl = jumpUrl;
                EventBus.getDefault().post(loginEvent);
            } else {
                callback.onContinue(postcard);
            }

        } else {
            // A failed login logs the account out and interrupts the route.
            AccountManager.AccountManagerHolder.instance.logout();
            callback.onInterrupt(new Exception("log out."));
        }

    }
}
