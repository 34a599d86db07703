/*
 * Keeps the wallet's default NFC AID string under one fixed key through the getString and
 * setString helpers inherited from SPreferenceCommonHelper. Both reads and writes pass the
 * application-wide BaseApplication.mContext.
 */
package com.nearme.wallet.db;

import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;

public class NfcSpHelper extends SPreferenceCommonHelper {

    public static final String KEY_CPLC = "cplc";

    public static final String KEY_WALLET_NFC_DEFAULT_AID = "wallet_nfc_default_aid";
    public static final String KEY_WALLET_NFC_RADIO_FREQUENCY =
            "wallet_nfc_radio_frequency";
    public static String getDefaultAid() {
        return getString(BaseApplication.mContext, KEY_WALLET_NFC_DEFAULT_AID);
    }


    /**
     * Writes under the same key that getDefaultAid reads, so renaming KEY_WALLET_NFC_DEFAULT_AID
     * affects both methods.
     */
    public static void setDefaultAid(String aid) {
        setString(BaseApplication.mContext, KEY_WALLET_NFC_DEFAULT_AID, aid);
    }

}
