/*
 * Maps result code strings to readable messages and reads a system property that reports whether a
 * verification feature is supported.
 */
package com.nearme.nfc.setting;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.SystemPropertyUtils;

public final class TaVerifyUtils {
    private final static String TAG = "TaVerifyUtils";
    private final static String RES_FAILED = "FFFF";
    private final static String RES_SUCC = "9000";
    private final static String RES_TIMEOUT = "FFFE";

    private final static int RESULT_FAILED = 0;
    private final static int RESULT_SUCC = 1;
    private final static int RESULT_TIMEOUT = 2;

    public static String toResultMessage(String result) {
        if (result == null) {
            result = "";
        }
        String msg;
        int resultType;
        // Matching is exact and case-sensitive, so FFFE becomes RESULT_TIMEOUT and Time Out, while
        // fffe or a null code, turned into an empty string above, falls to -1.
        switch (result) {
            case RES_SUCC:
                resultType = RESULT_SUCC;
                break;
            case RES_FAILED:
                resultType = RESULT_FAILED;
                break;
            case RES_TIMEOUT:
                resultType = RESULT_TIMEOUT;
                break;
            default:
                resultType = -1;
                break;
        }
        switch (resultType) {
            case RESULT_SUCC:
                msg = "Success";
                break;
            case RESULT_TIMEOUT:
                msg = "Time Out";
                break;
            case RESULT_FAILED:
                msg = "Failed";
                break;
            default:
                // The raw code is appended, so 1234 yields Unknown result 1234.
                msg = "Unknown result " + result;
        }
        return msg;
    }

    public static boolean isTaVerifySupported() {
        String s = SystemPropertyUtils.get("persist.sys.unipay.bio.tz", "false");
        LogUtil.w(TAG, "ta verify support " + s);
        // Boolean.valueOf is true only for the text true in any case, so a missing property, which
        // defaults to false, or a value such as 1 gives false.
        return Boolean.valueOf(s);
    }
}
