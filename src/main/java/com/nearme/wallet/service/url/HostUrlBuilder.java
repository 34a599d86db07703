package com.nearme.wallet.service.url;

import android.text.TextUtils;

import com.nearme.common.WalletHostsConstant;
import com.nearme.common.util.AppUtil;
import com.nearme.finance.FinanceCipher;
import com.heytap.EncryptionSwitch;

/**
 * Prefixes a request path with the wallet host.
 */
public final class HostUrlBuilder {

    /**
     * An empty or null path yields "" rather than the bare host, so callers can tell that no URL
     * was built.
     */
    public static String buildUrl(String url) {
        String host = WalletHostsConstant.getHost();
        if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            // the path is only transformed when the switch is on
            if(EncryptionSwitch.isEnabled()){
                return host + FinanceCipher.getInstance(AppUtil.getAppContext()).encrypt(url);
            }else{
                return host + url;
            }
        }
    }


}
