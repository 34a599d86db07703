/*
 * For any non-null Uri, opens the wallet web page for entering a payment password through Router
 * and then finishes the host. The Uri's content is never read. The host is held by a weak
 * reference, and after release clears it, later calls do nothing.
 */
package com.nearme.lib.common.b;

import android.net.Uri;

import com.nearme.lib.common.ProxyHandler;
import com.nearme.lib.common.ProxyHost;
import com.nearme.router.Router;
import com.nearme.wallet.common.util.WalletH5Urls;

import java.lang.ref.WeakReference;

public final class PaymentPasswordUriHandler implements ProxyHandler {

    /**
     * 引用Host的. WeakReference
     */
    private WeakReference<ProxyHost> viewRef;

    /**
     * @param view View
     */
    public PaymentPasswordUriHandler(WeakReference<ProxyHost> view) {
        this.viewRef = view;
    }

    @Override
    public final void handleUri(Uri uri) {
        if (uri == null || viewRef == null || viewRef.get() == null) {
            return;
        }
        // The page address is the current H5 host URL followed by a fixed path and query.
        Router.navigate(viewRef.get().getHostContext(),
                WalletH5Urls.getHostUrl() + "platform-front/wallet/payment_password/entry/?target=_blank&isPassword=0");
        viewRef.get().finishHost();
    }

    @Override
    public final void release() {
        viewRef = null;
    }
}
