/*
 * Builds wallet request URLs by joining the configured host with a path, transforming the path
 * first when encryption is switched on, and fixes the eID H5 page URLs at class load.
 */
package com.nearme.eid.common;

import android.text.TextUtils;

import com.jalrovik.envswitch.EnvConfig;
import com.heytap.EncryptionSwitch;
import com.nearme.common.WalletHostsConstant;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.finance.FinanceCipher;

/**
 * 拼接url的工厂
 */
public final class WalletUrlFactory {

    /**
     * Computed once during class initialisation, so a later environment switch does not change
     * this or tipsUrl.
     */
    public static final String agreementUrl = getH5Host() + "wallet/eIDAgreement/index.html";

    public static final String tipsUrl = getH5Host() + "wallet/eIDTips/index.html";


    /**
     * 拼接url的地址.
     */
    public static String buildUrl(String hostPath) {
        String host = WalletHostsConstant.getHost();
        // An empty or null path yields an empty string, not the bare host.
        if (TextUtils.isEmpty(hostPath)) {
            return "";
        }
        if (EncryptionSwitch.isEnabled()) {
            FinanceCipher financeCipher = FinanceCipher.getInstance(AppUtil.getAppContext());
            hostPath = financeCipher.transform(hostPath);
        }
        return host + hostPath;
    }

    private static String getH5Host() {
        String H5Host = "";
        if (EnvConfig.isNotReleaseEnv()) {
            H5Host = "http://mock-front.test.example/";
        } else {
            H5Host = "https://h5.wallet.example/";
        }
        LogUtil.w("ApiUrlFactory", "getH5Host:" + H5Host);
        return H5Host;
    }

}
