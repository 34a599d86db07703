/*
 * Holds encoded action and key strings as constants and exposes static getters that each pass one
 * constant to UCHeyTapCommonProvider.getNormalStrByDecryptXOR8 and return the result. Nothing is
 * cached, so every getter call runs the decode again. Other code, such as JSCommondMethod, reads
 * the decoded value through a getter rather than the raw constant, so a getter's result, not the
 * stored text, is what reaches callers.
 */
package com.heytap.uccreditlib.utils;

import com.platform.usercenter.heytap.UCHeyTapCommonProvider;

public class HeyTapActionProvider {

    /**
     * Each constant is kept only in encoded form and becomes usable text only through its getter.
     * Replacing a value means storing it encoded the way getNormalStrByDecryptXOR8 expects, or the
     * getter returns something different.
     */
    public static final String ACTION_CREDITS_INSTRUCTION_XOR8 = "gxxg&}{mkmf|mz&af|mf|&ik|agf&kzmla|{&af{|z}k|agf";
    public static final String ACTION_CREDITS_MARKET_XOR8 = "gxxg&}{mzkmf|mz&af|mf|&ik|agf&kzmla|{&eizcm|";
    public static final String ACTION_CREDITS_SIGN_XOR8 = "gxxg&}{mkmf|mz&af|mf|&ik|agf&kzmla|{&{aof";
    public static final String ACTION_EXP_CREDITS_INSTRUCTION_XOR8 = "gxxg&}{mkmf|mz&af|mf|&ik|agf&mpx&kzmla|{&af{|z}k|agf";
    public static final String ACTION_EXP_CREDITS_MARKET_XOR8 = "gxxg&}{mzkmf|mz&af|mf|&ik|agf&mpx&kzmla|{&eizcm|";
    public static final String ACTION_EXP_CREDITS_SIGN_XOR8 = "gxxg&}{mkmf|mz&af|mf|&ik|agf&mpx&kzmla|{&{aof";
    public static final String ACTION_RLME_CREDITS_INSTRUCTION_XOR8 = "gxxg&}{mkmf|mz&af|mf|&ik|agf&zmidem&kzmla|{&af{|z}k|agf";
    /**
     * This holds exactly the same encoded text as ACTION_EXP_CREDITS_MARKET_XOR8, so
     * getActionRlmeCreditsMarketXor8 and getActionExpCreditsMarketXor8 return equal strings.
     */
    public static final String ACTION_RLME_CREDITS_MARKET_XOR8 = "gxxg&}{mzkmf|mz&af|mf|&ik|agf&mpx&kzmla|{&eizcm|";
    public static final String ACTION_RLME_CREDITS_SIGN_XOR8 = "gxxg&}{mkmf|mz&af|mf|&ik|agf&zmidem&kzmla|{&{aof";
    public static final String ACTION_USERCENER_CREDITS_HISTORY_XOR8 = "gxxg&}{mzkmf|mz&af|mf|&ik|agf&kzmla|{&`a{|gzq";
    public static final String ACTION_USERCENER_FROM_PUSH_XOR8 = "gxxg&}{mzkmfmz&af|mf|&ik|agf&NZGEWX][@";
    /**
     * Although its name lacks the 8 suffix, getOsVersion decodes this with the same XOR8 call as
     * every other constant here.
     */
    public static final String KEY_OS_VERSION_XOR = "KgdgzG{^mz{agf";
    public static final String KEY_IS_BRAND_EXP_XOR8 = "a{GXXGMpx";

    public static String getActionCreditsInstructionXor8()
    {
        return UCHeyTapCommonProvider.getNormalStrByDecryptXOR8(HeyTapActionProvider.ACTION_CREDITS_INSTRUCTION_XOR8);
    }

    public static String getActionCreditsMarketXor8()
    {
        return UCHeyTapCommonProvider.getNormalStrByDecryptXOR8(HeyTapActionProvider.ACTION_CREDITS_MARKET_XOR8);
    }

    public static String getActionCreditsSignXor8()
    {
        return UCHeyTapCommonProvider.getNormalStrByDecryptXOR8(HeyTapActionProvider.ACTION_CREDITS_SIGN_XOR8);
    }

    public static String getActionExpCreditsInstructionXor8()
    {
        return UCHeyTapCommonProvider.getNormalStrByDecryptXOR8(HeyTapActionProvider.ACTION_EXP_CREDITS_INSTRUCTION_XOR8);
    }

    public static String getActionExpCreditsMarketXor8()
    {
        return UCHeyTapCommonProvider.getNormalStrByDecryptXOR8(HeyTapActionProvider.ACTION_EXP_CREDITS_MARKET_XOR8);
    }

    public static String getActionExpCreditsSignXor8()
    {
        return UCHeyTapCommonProvider.getNormalStrByDecryptXOR8(HeyTapActionProvider.ACTION_EXP_CREDITS_SIGN_XOR8);
    }

    public static String getActionRlmeCreditsInstructionXor8()
    {
        return UCHeyTapCommonProvider.getNormalStrByDecryptXOR8(HeyTapActionProvider.ACTION_RLME_CREDITS_INSTRUCTION_XOR8);
    }

    public static String getActionRlmeCreditsMarketXor8()
    {
        return UCHeyTapCommonProvider.getNormalStrByDecryptXOR8(HeyTapActionProvider.ACTION_RLME_CREDITS_MARKET_XOR8);
    }

    public static String getActionRlmeCreditsSignXor8()
    {
        return UCHeyTapCommonProvider.getNormalStrByDecryptXOR8(HeyTapActionProvider.ACTION_RLME_CREDITS_SIGN_XOR8);
    }

    public static String getActionUsercenerCreditsHistoryXor8()
    {
        return UCHeyTapCommonProvider.getNormalStrByDecryptXOR8(HeyTapActionProvider.ACTION_USERCENER_CREDITS_HISTORY_XOR8);
    }

    public static String getActionUsercenerFromPushXor8()
    {
        return UCHeyTapCommonProvider.getNormalStrByDecryptXOR8(HeyTapActionProvider.ACTION_USERCENER_FROM_PUSH_XOR8);
    }

    /**
     * Returns a decoded key name, not a flag. getClientContext uses it as the JSON field name
     * under which UCRuntimeEnvironment.sIsExp is sent.
     */
    public static String getIsBrandExp()
    {
        return UCHeyTapCommonProvider.getNormalStrByDecryptXOR8(HeyTapActionProvider.KEY_IS_BRAND_EXP_XOR8);
    }

    /**
     * Also returns a key name rather than a version. getClientContext pairs it with
     * SystemInfoHelper.getOsVersion(), so changing the constant renames the field the page reads.
     */
    public static String getOsVersion()
    {
        return UCHeyTapCommonProvider.getNormalStrByDecryptXOR8(HeyTapActionProvider.KEY_OS_VERSION_XOR);
    }
}
