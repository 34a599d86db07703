package com.nearme.wallet.bank.net;

import com.nearme.wallet.WalletUrlUtil;

/**
 * Builds the bank and pay service URLs on the wallet host.
 */
public final class BankUrls {

    public static String buildUrl(String path) {
        return WalletUrlUtil.buildUrl(path);
    }
}
