package com.nearme.wallet.common.sms;

import android.text.TextUtils;

public final class SmsCodeParser {
    /**
     * Returns the first run of digits with the given length, null if there is none,
     * or an empty string for empty input.
     */
    public static String extractCode(final String smsContent, final int codeLength) {
        try {
            if (TextUtils.isEmpty(smsContent)) {
                return "";
            }
            // Splitting on every non-digit leaves the digit runs. For "code 123456, valid 5 min",
            // length 6 gives "123456" and length 4 gives null.
            String[] groups = smsContent.split("[^0-9]");
            String verifyCode = null;
            for (String group : groups) {
                if (!TextUtils.isEmpty(group) && TextUtils.isDigitsOnly(group)) {
                    if (codeLength == group.trim().length()) {
                        verifyCode = group;
                        break;
                    }
                }
            }
            return verifyCode;
        } catch (Exception e) {
            // Any exception while parsing yields an empty string rather than null.
            return "";
        }
    }
}
