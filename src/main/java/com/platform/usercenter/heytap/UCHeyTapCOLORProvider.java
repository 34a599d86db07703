/*
 * Holds three system property names as encoded constants and turns each into its usable form on
 * request through UCHeyTapCommonProvider.getNormalStrByDecryptXOR8, which runs XORUtils.encrypt
 * with key 8; nothing is cached, so every call decodes again.
 */
package com.platform.usercenter.heytap;

/**
 * Hidden system property names of the ROM; kept encoded, blank here, handed back undecoded.
 */
public class UCHeyTapCOLORProvider {
    private static final String PROPERTY_OS_TELEPHONY_MANAGER_XOR8 = "";
    private static final String PROPERTY_QUALCOMM_GEMINI_SUPPORT_XOR8 = "";
    private static final String ROM_VERSION_PROPERTY_XOR8 = "";

    /**
     * Private so the class is reached only through its static getters.
     */
    private UCHeyTapCOLORProvider() {
    }

    public static String getPropertyOsTelephonyManagerXor8() {
        return UCHeyTapCommonProvider.getNormalStrByDecryptXOR8(PROPERTY_OS_TELEPHONY_MANAGER_XOR8);
    }

    public static String getPropertyQualcommGeminiSupportXor8() {
        return UCHeyTapCommonProvider.getNormalStrByDecryptXOR8(PROPERTY_QUALCOMM_GEMINI_SUPPORT_XOR8);
    }

    public static String romVersionPropertySystemName() {
        return UCHeyTapCommonProvider.getNormalStrByDecryptXOR8(ROM_VERSION_PROPERTY_XOR8);
    }
}
