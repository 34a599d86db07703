/*
 * Joins the wallet host with a relative API path, and encrypts the path first when the encryption
 * switch is on.
 */
package com.nearme.wallet.bus.net;

import android.text.TextUtils;

import com.heytap.EncryptionSwitch;
import com.nearme.common.WalletHostsConstant;
import com.nearme.common.util.AppUtil;
import com.nearme.finance.FinanceCipher;

public final class WalletUrlBuilder {

    public static String buildUrl(String encodeUrl) {
        String host = WalletHostsConstant.getHost();
        // An empty or null path gives an empty string, not the bare host.
        if (TextUtils.isEmpty(encodeUrl)) {
            return "";
        }

        String url = host;
        if (EncryptionSwitch.isEnabled()) {
            // Only the path is encrypted, and the cipher output is appended to the plain host with
            // no separator added.
            String encode = FinanceCipher.getInstance(AppUtil.getAppContext()).encrypt(encodeUrl);
            url += encode;
        } else {
            url += encodeUrl;
        }
        return url;
    }
}
