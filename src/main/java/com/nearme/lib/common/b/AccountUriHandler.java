/*
 * For any non-null Uri, checks the login state: it requests a token when the app is not logged in
 * and restores the saved login state otherwise, then finishes the host. The host is held by a weak
 * reference, and after release clears that reference handleUri does nothing.
 */
package com.nearme.lib.common.b;

import android.net.Uri;

import com.nearme.common.util.AppUtil;
import com.nearme.lib.common.ProxyHandler;
import com.nearme.lib.common.ProxyHost;
import com.nearme.wallet.account.AccountUtils;

import java.lang.ref.WeakReference;

public final class AccountUriHandler implements ProxyHandler {

    /** 引用Host的. WeakReference */
    private WeakReference<ProxyHost> viewRef;

    /** @param view View */
    public AccountUriHandler(WeakReference<ProxyHost> view) {
        viewRef = view;
    }

    @Override
    public final void handleUri(Uri uri) {
        if (uri != null && viewRef != null && viewRef.get() != null) {
            if (!AccountUtils.checkLogin(AppUtil.getAppContext())) {
                AccountUtils.requestToken(viewRef.get().getHostContext());
            } else {
                AccountUtils.restoreLoginState(AppUtil.getAppContext());
            }
            // The host is closed on both login branches.
            viewRef.get().finishHost();
        }
    }

    @Override
    public final void release() {
        viewRef = null;
    }
}
