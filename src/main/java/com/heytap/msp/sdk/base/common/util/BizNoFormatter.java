package com.heytap.msp.sdk.base.common.util;

/**
 * Masks a value for the log: its first and last quarter stay, the middle becomes '*'.
 */
public class BizNoFormatter {
    private BizNoFormatter() {
    }

    public static String format(String value) {
        if (value == null || value.length() < 4) {
            return value;
        }
        int keep = value.length() / 4;
        StringBuilder sb = new StringBuilder(value.substring(0, keep));
        for (int i = keep; i < value.length() - keep; i++) {
            sb.append('*');
        }
        return sb.append(value.substring(value.length() - keep)).toString();
    }
}
