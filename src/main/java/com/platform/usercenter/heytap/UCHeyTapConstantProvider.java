/*
 * Keeps the usercenter's intent actions, extras, component, host and package strings as encoded
 * constants, each decoded on every call by the private decode helper through
 * UCHeyTapCommonProvider with key 8. isGreen compares the decoded brand word with the device's
 * Build.BRAND, and isActionFlavor checks one action against a list of alternative action strings.
 * No state is kept between calls.
 */
package com.platform.usercenter.heytap;

import android.text.TextUtils;

/**
 * Hidden actions, extras, hosts and package names of the usercenter; kept encoded, unknown here:
 * each holds its constant's name, a placeholder that is plainly not the value and matches nothing,
 * handed back undecoded.
 */
public class UCHeyTapConstantProvider {
    private static final String ACTION_MODE_CONTAINER_TERM_XOR8 = "ACTION_MODE_CONTAINER_TERM_XOR8";
    private static final String ACTION_USER_TERM_XOR8 = "ACTION_USER_TERM_XOR8";
    private static final String ACTION_PRIVACY_POLICY_USER_TERM_XOR8 = "ACTION_PRIVACY_POLICY_USER_TERM_XOR8";
    private static final String ACTION_OPEN_GUIDE_LOGIN_XOR8 = "ACTION_OPEN_GUIDE_LOGIN_XOR8";
    private static final String ACTION_CREDITS_MARKET_XOR8 = "ACTION_CREDITS_MARKET_XOR8";
    private static final String COMPONENT_SAFE_XOR8 = "COMPONENT_SAFE_XOR8";
    private static final String EXTRA_THIRDPART_REGISTER_XOR8 = "EXTRA_THIRDPART_REGISTER_XOR8";
    private static final String STRING_COM_XOR8 = "STRING_COM_XOR8";
    private static final String STRING_MOBILE_COM_XOR8 = "STRING_MOBILE_COM_XOR8";
    private static final String STRING_CURSOR_DIR_XOR8 = "STRING_CURSOR_DIR_XOR8";
    private static final String STRING_CURSOR_ITEM_XOR8 = "STRING_CURSOR_ITEM_XOR8";
    private static final String STRING_SETTINGS_XOR8 = "STRING_SETTINGS_XOR8";
    private static final String WALLET_PACKAGE_XOR8 = "WALLET_PACKAGE_XOR8";
    private static final String BRAND_GREEN_XOR8 = "BRAND_GREEN_XOR8";

    private UCHeyTapConstantProvider() {
    }

    /**
     * Single route to the shared decoder, so every getter decodes the same way; the result is
     * computed afresh on each call, not cached.
     */
    private static String decode(String encoded) {
        return UCHeyTapCommonProvider.getNormalStrByDecryptXOR8(encoded);
    }

    /** Whether the action is one of the given flavours of the same action. */
    public static boolean isActionFlavor(String action, String... flavors) {
        // A null or empty action, or a null flavour array, matches nothing; an empty flavour array
        // also ends in false after the loop.
        if (TextUtils.isEmpty(action) || flavors == null) {
            return false;
        }
        for (String flavor : flavors) {
            // Exact, case-sensitive comparison, and a null entry among the flavours never matches.
            // For example, action "b" with flavours ("a", "b") returns true on the second entry.
            if (action.equals(flavor)) {
                return true;
            }
        }
        return false;
    }

    /** Whether this build is the brand flavour whose name is hidden. */
    public static boolean isGreen() {
        // When the decoded brand is empty the build is never treated as this flavour; otherwise
        // the match ignores case, so the brand matches Build.BRAND in any letter case.
        String brand = decode(BRAND_GREEN_XOR8);
        return !TextUtils.isEmpty(brand) && brand.equalsIgnoreCase(android.os.Build.BRAND);
    }

    public static String getActionModeContainerTerm() {
        return decode(ACTION_MODE_CONTAINER_TERM_XOR8);
    }

    public static String getActionUserTerm() {
        return decode(ACTION_USER_TERM_XOR8);
    }

    public static String getaAtionPrivacyPolicyUserTerm() {
        return decode(ACTION_PRIVACY_POLICY_USER_TERM_XOR8);
    }

    public static String getAtionOpenGuideLogin() {
        return decode(ACTION_OPEN_GUIDE_LOGIN_XOR8);
    }

    public static String getCreditsMarket() {
        return decode(ACTION_CREDITS_MARKET_XOR8);
    }

    public static String getComponentSafe() {
        return decode(COMPONENT_SAFE_XOR8);
    }

    public static String getExtraThirdpartRegisterXor8() {
        return decode(EXTRA_THIRDPART_REGISTER_XOR8);
    }

    public static String getStringComXor8() {
        return decode(STRING_COM_XOR8);
    }

    public static String getStringMobileComXor8() {
        return decode(STRING_MOBILE_COM_XOR8);
    }

    public static String getStringCursorDir() {
        return decode(STRING_CURSOR_DIR_XOR8);
    }

    public static String getStringCursoItem() {
        return decode(STRING_CURSOR_ITEM_XOR8);
    }

    public static String getStringSettingsXor8() {
        return decode(STRING_SETTINGS_XOR8);
    }

    public static String getWalletPackage() {
        return decode(WALLET_PACKAGE_XOR8);
    }
}
