/*
 * Adds the credits service's result codes to NetErrorUtil, plus a toast helper that can open a
 * page instead of showing a toast. showErrorToast compares the cmd string with
 * RESULT_ERROR_START_REDIRECT_URL. Only that code with a non-empty redirectUrl launches a VIEW
 * intent; every other case falls through to the inherited three-argument showErrorToast. The
 * integer constants are numeric results, while three codes are Strings meant to be compared with
 * cmd.
 */
package com.platform.usercenter.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.utils.NetErrorUtil;

public class CreditsNetErrorUtils extends NetErrorUtil {

    //成功
    public static final int RESULT_OK = 10000;

    //签名控制已经超过限额  10101
    public static final int RESULT_ERROR_SIGN_CONTROL = 10101;
    //签到超过次数限制  10102
    public static final int RESULT_ERROR_SIGN_LIMIT = 10102;
    //签到失败 10103
    public static final int RESULT_ERROR_SIGN_FAIL = 10103;
    //用户不存在或userCode为空 10201
    public static final int RESULT_ERROR_USER_ERROR = 10201;
    //token不存在或为空 10202
    public static final int RESULT_ERROR_TOKEN_ERROR = 10202;
    //权限不足，无法查看 该账户信息 10203
    public static final int RESULT_ERROR_RECORD_NOMORE = 10203;
    //查询用户信息时发生异常10204
    public static final int RESULT_ERROR_RECORD_QUERY = 10204;
    //查询用户记录时间类型不正确 10205
    public static final int RESULT_ERROR_RECORD_TIME = 10205;
    //记录不存在10206
    public static final int RESULT_ERROR_RECORD_NONE = 10206;
    //参数请求有误 20002
    public static final int RESULT_ERROR_PARAM_ERROR = 20002;
    //包错误 20003
    public static final int RESULT_ERROR_PKG_ERROR = 20003;
    //系统处理异常 20004
    public static final int RESULT_ERROR_SYSTEM_ERROR = 20004;

    //验签异常 20001
    public static final int RESULT_ERROR_SIGN_ERROR = 20001;

    //未开通免密支付 12433
    public static final String RESULT_ERROR_ACCOUNT_NOT_FREEPWD = "12433";

    //账号不存在 3005
    public static final String RESULT_ERROR_USERNAME_NOT_EXIST = "3005";

    //开通免密支付的url 1120400
    public static final String RESULT_ERROR_START_REDIRECT_URL = "1120400";

    /**
     * 显示错误提示文字，需要跳转时打开 redirectUrl
     */
    public static void showErrorToast(Context context, String cmd, String message, String redirectUrl) {

        // Calling equals on the constant means a null cmd goes to the toast without a
        // NullPointerException. A matching cmd with an empty redirectUrl also falls through to the
        // toast.
        if (RESULT_ERROR_START_REDIRECT_URL.equals(cmd)) {
            if (!TextUtils.isEmpty(redirectUrl)) {
                startRedirectUrl(context, redirectUrl);
                return;
            }
        }
        showErrorToast(context, cmd, message);
    }

    /**
     * 跳转到设置的网页上-make pay without password
     */
    private static void startRedirectUrl(Context context, String url) {

        // With a null context or an empty url, nothing happens at all, not even a toast.
        if (!TextUtils.isEmpty(url) && context != null) {

            try {
                Intent output = new Intent();
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK, or Android throws.
                if (!(context instanceof Activity)) {
                    output.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                output.setAction("android.intent.action.VIEW");
                output.addCategory("android.intent.category.DEFAULT");
                // Uri.parse does not validate its input. If no app handles the URL, startActivity
                // throws ActivityNotFoundException, which the catch below handles.
                output.setData(Uri.parse(url));
                context.startActivity(output);
            } catch (Exception e) {
                // Builds an identical intent and tries once more. A second failure is only logged,
                // and the caller gets no result or toast.
                try {
                    Intent output = new Intent();
                    if (!(context instanceof Activity)) {
                        output.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    output.setAction("android.intent.action.VIEW");
                    output.addCategory("android.intent.category.DEFAULT");
                    output.setData(Uri.parse(url));
                    context.startActivity(output);
                } catch (Exception ex) {
                    UCLogUtil.e("startRedirectUrl error = " + ex.getMessage());
                }
            }
        }
    }
}
