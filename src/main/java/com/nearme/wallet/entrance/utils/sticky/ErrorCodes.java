/*
 * Lookup table from short code strings to user-facing failure messages, filled once in a static
 * block when the class first loads. Every message is read from string resources through
 * AppUtil.getAppContext(), so that context must be usable before anything touches this class. The
 * text stays in whatever locale was active at that moment. Keys are case-sensitive: "6A" is
 * present but "6a" is not.
 */
package com.nearme.wallet.entrance.utils.sticky;

import com.nearme.common.util.AppUtil;
import com.nearme.lib.common.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误码与用户展示文信息对应表
 *
 */
public final class ErrorCodes {

    /**
     * 错误码map
     */
    public static final Map<String, String> codes = new HashMap<>();

    static {
        // Codes "64" through "6E" all map to the same generic fail_code_other text.
        codes.put("64", AppUtil.getAppContext().getResources().getString(R.string.fail_code_other));
        codes.put("65", AppUtil.getAppContext().getResources().getString(R.string.fail_code_other));
        codes.put("66", AppUtil.getAppContext().getResources().getString(R.string.fail_code_other));
        codes.put("67", AppUtil.getAppContext().getResources().getString(R.string.fail_code_other));
        codes.put("68", AppUtil.getAppContext().getResources().getString(R.string.fail_code_other));
        codes.put("69", AppUtil.getAppContext().getResources().getString(R.string.fail_code_other));
        codes.put("6A", AppUtil.getAppContext().getResources().getString(R.string.fail_code_other));
        codes.put("6B", AppUtil.getAppContext().getResources().getString(R.string.fail_code_other));
        codes.put("6C", AppUtil.getAppContext().getResources().getString(R.string.fail_code_other));
        codes.put("6D", AppUtil.getAppContext().getResources().getString(R.string.fail_code_other));
        codes.put("6E", AppUtil.getAppContext().getResources().getString(R.string.fail_code_other));
        
        // Only "6F", "70" and "71" have a message of their own; any other key returns null from
        // get.
        codes.put("6F", AppUtil.getAppContext().getResources().getString(R.string.fail_code_6F));
        codes.put("70", AppUtil.getAppContext().getResources().getString(R.string.fail_code_70));
        codes.put("71", AppUtil.getAppContext().getResources().getString(R.string.fail_code_71));
    }
}
