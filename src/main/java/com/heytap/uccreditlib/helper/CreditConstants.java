/*
 * Holds the credit library's shared constants: the log tag, intent extra keys, activity request
 * codes, sign-status values and HTTP header names. It also holds a few public static fields that
 * any code can reassign at run time: LOG_FLAG, APP_CODE, buzRegion and LIB_VERSION.
 */
package com.heytap.uccreditlib.helper;

/**
 * Constants
 *
 */
public class CreditConstants {

    public static final String TAG = "UCCredit";

    public static Boolean LOG_FLAG = false;

    // where the page was started from
    // started from the default entry
    public static final int START_FROM_DEFAULT = 0;

    // started from a credit push
    public static final int START_FROM_PUSH = 1;

    public static final String CREDIT_MARKET_ACTIVITY_START_FROM = "CREDIT_MARKET_ACTIVITY_START_FROM";

    public static final String SIGN_CREDIT = "SIGN_CREDIT";// is user sign credit
    public static final String SIGN_RESULT = "SIGN_RESULT"; // user sign result

    public static String APP_CODE = "9527";
    /**
     * Null until something assigns it; SPreferenceCommonHelper concatenates it into flip-dialog
     * and sign-info keys, so while it is null those keys contain the text "null".
     */
    public static String buzRegion = null;
    public static String LIB_VERSION = "V1.0_1217_AM.  ENV = ";


    /**
     * Distinct request codes let a caller tell in its result callback which activity has returned.
     */
    public static final int RequestCode_SignMainActivity = 1001;
    public static final int RequestCode_CreditMarketActivity = 1002;
    public static final int RequestCode_CreditHistoryActivity = 1003;
    public static final int RequestCode_CreditInstructionsActivity = 1004;

    /**
     * Sign states run in order 0 unsigned, 1 signing, 2 signed.
     */
    public static final int SignStatus_Unsigned = 0;
    public static final int SignStatus_Signing = 1;
    public static final int SignStatus_Signed = 2;

    public static final String HEADER_USER = "Ext-USER";
    public static final String HEADER_SYSTEM = "Ext-System";
    public static final String HEADER_APP = "Ext-App";
    public static final String HEADER_BUZ_SYSTEM = "X-BusinessSystem";


    public static final String EXTRA_KEY_IS_MARKET_FIRST_LOAD = "EXTRA_KEY_IS_MARKET_FIRST_LOAD";
    public static final String ACTIVITY_EXTRA_KEY_USERNAME = "activity_extra_key_username";
    public static final String ACTIVITY_EXTRA_APP_CODE = "ACTIVITY_EXTRA_APP_CODE";
}
