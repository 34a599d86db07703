/*
 * Static helpers for the user-center code. They check a password and return one of four int codes,
 * copy text to the clipboard with the API that suits the SDK level, build a semicolon-joined login
 * parameter for H5 pages, and test whether a char is printable ASCII. No state is shared.
 * getWebNeedLoginParam depends on getUTF8String and reads BaseApp.mContext for the version name.
 */
package com.platform.usercenter.utils;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.platform.usercenter.common.helper.ApkInfoHelper;
import com.platform.usercenter.common.lib.BaseApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 字符串 格式转换类
 */

public class StringUtil {

    /**
     * Result codes of checkPswIsLegal. The checks run in the order empty, length, blank, so the
     * first failure found is the one returned.
     */
    public static final int SET_PSW_SUCCESS = 0;
    public static final int SET_PSW_ERROR_TYPE_EMPTY = 1;
    public static final int SET_PSW_ERROR_TYPE_LENGTH = 2;
    public static final int SET_PSW_ERROR_TYPE_ILLEGAL = 3;

    /**
     * 检验 密码是否符合规则
     * 规则为：6到16字节，且不能全为空白字符
     *
     * @return 合法性检查结果，可根据对应的结果返回错误提示
     * @see SET_PSW_SUCCESS 符合规则
     * @see SET_PSW_ERROR_TYPE_EMPTY 空密码
     * @see SET_PSW_ERROR_TYPE_LENGTH 密码大小不对
     * @see SET_PSW_ERROR_TYPE_ILLEGAL 密码符号非法
     */
    public static int checkPswIsLegal(String psw) {
        int result;
        if (TextUtils.isEmpty(psw)) {
            result = SET_PSW_ERROR_TYPE_EMPTY;
        } else {
            // Length is counted in bytes of the default charset, not in chars, so six Chinese
            // characters take 18 bytes under UTF-8 and fail as too long.
            int length = psw.getBytes().length;
            if (length < 6 || length > 16) {
                result = SET_PSW_ERROR_TYPE_LENGTH;
            } else {
                // Reached only with 6 to 16 bytes, so six spaces trim to empty and give the
                // illegal code rather than a length error.
                if (TextUtils.isEmpty(psw.trim())) {
                    result = SET_PSW_ERROR_TYPE_ILLEGAL;
                } else {
                    result = SET_PSW_SUCCESS;
                }
            }
        }
        return result;
    }

    /**
     * 功能：复制文本到剪切板
     *
     * @param context 安卓上下文容器
     * @param text    复制到剪切板的文本
     */
    @SuppressWarnings("deprecation")
    public static void clipboardText(Context context, String text) {
        int sdk = Build.VERSION.SDK_INT;
        // Below API 11 the older android.text ClipboardManager takes the text directly. From API
        // 11 the text is wrapped in plain-text ClipData with a null label.
        if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {// API版本小于11
            ClipboardManager cm;
            cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(text);
        } else {
            android.content.ClipboardManager clipboardManager;
            clipboardManager = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, text);
            clipboardManager.setPrimaryClip(clip);
        }
    }

    /**
     * 用于H5唤起,
     * 拼接sgToken 和设备信息
     */
    public static String getWebNeedLoginParam(String sgTokenCode) {
        // The token is URL-encoded first, so a ";" inside it becomes %3B and cannot split the
        // fields. The result reads like "token;MODEL;usercenter;versionName".
        String modelString = getUTF8String(sgTokenCode);
        modelString += ";" + Build.MODEL;
        modelString += ";usercenter";
        modelString += ";" + ApkInfoHelper.getVersionName(BaseApp.mContext);
        return modelString;
    }

    public static String getUTF8String(String oriString) {
        try {
            // Null or empty input encodes to an empty string. Form encoding turns spaces into "+".
            String utf8String = URLEncoder.encode((TextUtils.isEmpty(oriString) ? "" : oriString), "UTF-8");
            return utf8String;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isAsciiPrintable(char ch) {
        // Accepts codes 32 (space) through 126 ('~'), which excludes control characters and DEL
        // (127).
        return ch >= 32 && ch < 127;
    }
}
