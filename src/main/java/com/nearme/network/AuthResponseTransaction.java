/*
 * Transaction that reports the two re-sign-in error codes as plain failures instead of starting
 * the base class's sign-in retry.
 */
package com.nearme.network;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.network.request.IRequest;
import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;
import com.nearme.wallet.utils.WalletStringUtils;

public final class AuthResponseTransaction<T> extends RequestTransaction<T> {

    public AuthResponseTransaction(IRequest request) {
        super(request);
    }

    @Override
    protected final void handleResponse(NetResponse response) {
        // Only a non-null, failed response with an error body is checked here; everything else
        // falls through to the base handling.
        if (response != null && !response.isSuccess()) {
            ErrorResp errorResp = response.getErrorResp();
            if (errorResp != null) {
                int code = 0;
                try {
                    code = Integer.parseInt(errorResp.code);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                IRequest secondaryCache = getSecondaryCache();
                String url = "";
                if (secondaryCache != null) {
                    url = secondaryCache.getUrl();
                }

                LogUtil.w("Wallet_001", errorResp.code + " msg=" + errorResp.msg + "("
                        + WalletStringUtils.stripQuery(url) + ")");
                // For 9001005 and 0999101 the parsed code, e.g. 999101 for "0999101", goes
                // straight to notifyFailed and the base re-sign-in flow is skipped; other errors
                // are logged here and then logged again by the base class.
                if (TextUtils.equals("9001005", errorResp.code) || TextUtils.equals("0999101", errorResp.code)) {
                    notifyFailed(code, errorResp.msg);
                    return;
                }
            }
        }

        super.handleResponse(response);
    }
}
