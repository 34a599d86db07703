package com.platform.usercenter.heytap;

import com.platform.usercenter.tools.XORUtils;

/**
 * Hands out the usercenter's hidden names (package names, brand words). They are kept encoded
 * and are blank here; the decoder hands its input back undecoded.
 */
public class UCHeyTapCommonProvider {
    private static final String PKGNAME_UC_HEYTAP_XOR8 = "";
    private static final String UC_PACKAGE_NAME_XOR8 = "";
    private static final String UC_SERVICE_PACKAGE_NAME_XOR8 = "";
    private static final String BRAND_GREEN_UPPERCASE_XOR8 = "";

    private UCHeyTapCommonProvider() {
    }

    public static String getNormalStrByDecryptXOR8(String encoded) {
        return XORUtils.encrypt(encoded, 8);
    }

    public static String getPkgnameUcHeytapXor8() {
        return getNormalStrByDecryptXOR8(PKGNAME_UC_HEYTAP_XOR8);
    }

    public static String getUCPackageName() {
        return getNormalStrByDecryptXOR8(UC_PACKAGE_NAME_XOR8);
    }

    public static String getUCServicePackageName() {
        return getNormalStrByDecryptXOR8(UC_SERVICE_PACKAGE_NAME_XOR8);
    }

    public static String getBrandGreenUppercase() {
        return getNormalStrByDecryptXOR8(BRAND_GREEN_UPPERCASE_XOR8);
    }
}
