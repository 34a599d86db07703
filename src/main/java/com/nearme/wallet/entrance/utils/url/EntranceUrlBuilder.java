/*
 * Prefixes a path with the wallet host, encrypting the path first when EncryptionSwitch is
 * enabled. A null or empty path yields "" in either case.
 */
package com.nearme.wallet.entrance.utils.url;

import android.text.TextUtils;

import com.heytap.EncryptionSwitch;
import com.nearme.common.WalletHostsConstant;
import com.nearme.common.util.AppUtil;
import com.nearme.finance.FinanceCipher;

public final class EntranceUrlBuilder {
  public static String buildUrl(String url) {
    String host = WalletHostsConstant.getHost();
    if (TextUtils.isEmpty(url)) {
      return "";
    }

    if (EncryptionSwitch.isEnabled()) {
      return host + FinanceCipher.getInstance(AppUtil.getAppContext()).encrypt(url);
    }

    return host + url;
  }
}
