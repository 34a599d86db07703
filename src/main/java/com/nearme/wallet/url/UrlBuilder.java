/*
 * Prefixes a path with the wallet host. When EncryptionSwitch is enabled, the path is first
 * encrypted with FinanceCipher, and the host itself is never encrypted.
 */
package com.nearme.wallet.url;

import android.text.TextUtils;

import com.heytap.EncryptionSwitch;
import com.nearme.common.WalletHostsConstant;
import com.nearme.common.util.AppUtil;
import com.nearme.finance.FinanceCipher;

public final class UrlBuilder {

    public static String buildUrl(String url) {
        String host = WalletHostsConstant.getHost();
        // A null or empty path returns an empty string, not the bare host.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (EncryptionSwitch.isEnabled()) {
            return host + FinanceCipher.getInstance(AppUtil.getAppContext()).encrypt(url);
        }
        return host + url;
    }

}
