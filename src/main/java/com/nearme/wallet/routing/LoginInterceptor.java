/*
 * Route interceptor that holds navigation to login-protected routes until an account session
 * exists. process resolves the target path; if the path is in the login table, or is the web route
 * with a whitelisted url, it first tries to restore a saved login. A user who is still logged out
 * is either sent to a guide page with the route interrupted, or a token request is started on the
 * main thread and LoginResultCallback later continues or interrupts the route. init fills the
 * tables and must run before process; every other route continues unchanged.
 */
package com.nearme.wallet.routing;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.router.Router;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.account.LoginHandler;
import com.nearme.wallet.common.util.WalletH5Urls;
import com.nearme.wallet.utils.ThreadUtils;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginInterceptor implements IInterceptor {
    static final String TAG = LoginInterceptor.class.getSimpleName();

    /**
     * Used as a set of exact route paths; the values are always empty strings.
     */
    private HashMap<String, String> loginRequiredPaths;

    /**
     * Holds host plus path strings, without scheme or query, matched by isWebUrlAllowed.
     */
    private List<String> webUrlWhitelist;

    /**
     * Protected paths whose logged-out users go to a guide page instead of a login request.
     */
    private HashMap<String, String> guidePaths;

    public LoginInterceptor() {
      loginRequiredPaths = new HashMap<>();
      webUrlWhitelist = new ArrayList<>();
      guidePaths = new HashMap<>();
  }

    @Override
    public void process(final Postcard postcard, final InterceptorCallback callback) {
        LogUtil.w(TAG, "LoginInterceptor");

        String path = resolvePath(postcard);
        // routes that need login, or a whitelisted web page
        if (loginRequiredPaths.containsKey(path) || isWebUrlAllowed(postcard)) {

            // try restore
            if (!AccountUtils.isLoggedIn() && AccountUtils.checkLogin(AppUtil.getAppContext())) {
                // Restore is attempted when AccountUtils reports not logged in but checkLogin
                // succeeds; the state is then re-read from AccountManager below.
                AccountUtils.restoreLoginState(AppUtil.getAppContext());
            }

            if (!AccountManager.AccountManagerHolder.instance.isLoggedIn()) {
                if (guidePaths.containsKey(path)) {
                    LogUtil.d(TAG, "goGuidePage:" + path);
                    // The bundle carries the original path under guidPreUrl and a guideType chosen
                    // from that path.
                    Bundle bundle = new Bundle();
                    bundle.putString("guidPreUrl", path);
                    if ("/bank/paycode".equals(path)) {
                        bundle.putString("guideType", "guideCodePay");
                        Router.navigate(AppUtil.getAppContext(), "/bank/guidepage",
                                  bundle);
                    } else if ("/bank/account".equals(path)) {
                        bundle.putString("guideType", "guideAccount");
                        Router.navigate(AppUtil.getAppContext(), "/bank/guidepage",
                                  bundle);
                    } else if ("/bank/pay".equals(path)) {
                        bundle.putString("guideType", "guidePay");
                        Router.navigate(AppUtil.getAppContext(), "/bank/guidepage",
                                  bundle);
                    } else if ("/eid/opencard".equals(path)) {
                        // no guide page for this route
                    }

                    // The route is interrupted in every guide case, including a path for which no
                    // navigation happens above.
                    callback.onInterrupt(new Exception("need go goGuidePage."));
                } else {
                    // process returns without continuing; the held route is finished later by
                    // LoginResultCallback, which receives the callback and postcard through
                    // SoftReferences and gives up if either has been collected.
                    ThreadUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            SoftReference<InterceptorCallback> callbackWeakRef = new SoftReference<>(
                                  callback);
                            SoftReference<Postcard>            postcardWeakRef = new SoftReference<>(
                                  postcard);
                            LoginResultCallback loginResultCallback = new LoginResultCallback(
                                  LoginInterceptor.this,
                                  callbackWeakRef, postcardWeakRef);

                            LoginHandler handler = LoginHandler.getInstance();
                            handler.addResultCallback(loginResultCallback);
                            AccountUtils.requestToken(AppUtil.getAppContext(), handler);
                        }
                    });

                }
                return;
            }
        }

        // Reached by unprotected routes and by users who are already logged in.
        callback.onContinue(postcard);
    }

    /**
     * Prefers the URI path, which excludes any query string, and falls back to postcard.getPath
     * when there is no URI or its path is empty.
     */
    public static String resolvePath(Postcard postcard) {
        String path = postcard.getUri() == null ? "" : postcard.getUri().getPath();
        if (TextUtils.isEmpty(path)) {
            path = postcard.getPath();
        }
        return path;
    }

    /**
     * Applies only to the "/main/web" route with a non-empty "url" extra. The host and path of
     * that url are joined and looked up, so scheme, port and query do not affect the match. A
     * malformed url gives false.
     */
    private boolean isWebUrlAllowed(Postcard postcard) {
        if (!"/main/web".equals(resolvePath(postcard))) {
            return false;
        }

        if (postcard.getExtras() == null || TextUtils.isEmpty(postcard.getExtras().getString("url"))) {
            return false;
        }

        try {
            URL u = new URL(postcard.getExtras().getString("url"));
            return webUrlWhitelist.contains(u.getHost() + u.getPath());
        } catch (Exception e) {
            LogUtil.d(TAG, e.toString());
            return false;
        }
    }

    @Override
    public void init(Context context) {
        loginRequiredPaths.put("/bank/qrcode", "");
        loginRequiredPaths.put("/bank/paycode", "");
        loginRequiredPaths.put("/bank/bankcard", "");
        loginRequiredPaths.put("/bank/account", "");
        loginRequiredPaths.put("/bank/opencheck", "");
        loginRequiredPaths.put("/eid/myeid", "");

        guidePaths.put("/bank/paycode", "");
        guidePaths.put("/bank/account", "");

        // The whitelist entry is built the same way as in isWebUrlAllowed; if the URL fails to
        // parse, the list stays empty and no web url is treated as protected.
        try {
            URL u = new URL(WalletH5Urls.bindBankCardUrl);
            webUrlWhitelist.add(u.getHost() + u.getPath());
        } catch (Exception e) {
            LogUtil.d(TAG, e.toString());
        }

    }
}
