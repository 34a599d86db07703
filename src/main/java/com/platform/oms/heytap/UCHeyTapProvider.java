/*
 * Keeps three strings in a stored, encoded form and returns each in readable form through its own
 * static getter. Each getter passes its constant to
 * UCHeyTapCommonProvider.getNormalStrByDecryptXOR8 on every call, so the decoding is repeated each
 * time and no result is cached.
 */
package com.platform.oms.heytap;

import com.platform.usercenter.heytap.UCHeyTapCommonProvider;

public class UCHeyTapProvider {
    private static final String PROPERTY_KEY_OSVERSION_XOR8 = "KgdgzG{^mz{agf";
    private static final String PROPERTY_KEY_EXP_XOR8 = "a{GXXGMpx";
    private static final String PROPERTY_AUTH_URL_XOR8 = "`||x{2''ixa&}k&gxxgegjadm&kge'gi}|`'ixa'gi}|`:'egjadm'ixx'~9&9'i}|`gzarm7";

    public static String getPropertyKeyOsVersionXor8() {
        return UCHeyTapCommonProvider.getNormalStrByDecryptXOR8(PROPERTY_KEY_OSVERSION_XOR8);
    }

    public static String getPropertyKeyExpXor8() {
        return UCHeyTapCommonProvider.getNormalStrByDecryptXOR8(PROPERTY_KEY_EXP_XOR8);
    }

    public static String getPropertyAuthUrlXor8() {
        return UCHeyTapCommonProvider.getNormalStrByDecryptXOR8(PROPERTY_AUTH_URL_XOR8);
    }

}
