package com.nearme.wallet;

import android.text.TextUtils;

import com.heytap.EncryptionSwitch;
import com.nearme.common.WalletHostsConstant;
import com.nearme.common.util.AppUtil;
import com.nearme.finance.FinanceCipher;

/**
 * 用户构造钱包后台URL请求
 */
public final class WalletUrlUtil {

    /**
     * Build domain url.
     *
     * @param uri uri
     * @return domain url.
     */
    public static String buildUrl(String uri) {
        // An empty uri names the wallet host itself.
        String host = WalletHostsConstant.getHost();
        if (TextUtils.isEmpty(uri)) {
            return host;
        }
        // With encryption on, only the path is encrypted; the host is prepended in plain form.
        if (EncryptionSwitch.isEnabled()) {
            FinanceCipher financeCipher = FinanceCipher.getInstance(AppUtil.getAppContext());
            uri = financeCipher.encrypt(uri);
        }
        return host + uri;
    }

}
