/*
 * Carries the outcome of closing a web page as a single-subscriber event. The nested
 * JSFinishOperate holds the success flag, operation type and result text, and can be parsed from
 * JSON; the event wraps it together with needResult. Both constructors set subscribeHash, the
 * three-argument one by first delegating to the hash-only constructor.
 */
package com.nearme.common.lib.eventbus;

import com.nearme.utils.JsonUtils;

/**
 * 插件关闭事件
 */
public class JSFinishEvent extends SingleSubscribeEvent {

    public static class JSFinishOperate {

        /**
         * 找回密码中根据密保验证码来修改手机
         */
        public static final String KEY_OPERATE_TYPE_EMERGENCY_REBINDMOBILE = "emergency.reBindMobile";
        public boolean operateSuccess;
        public String operateType;
        public String operateResult;

        public static final String KEY_OPERATE_TYPE_BINDEMAIL = "bindEmail";

        /**
         * 用于统一登录安全验证
         */
        public static final String KEY_OPERATE_TYPE_VERIFY_SYSTEM = "verifySystem";

        /**
         * Returns null when parsing throws, after printing the stack trace, so callers must
         * null-check the result.
         */
        public static JSFinishOperate fromGson(final String jsonString) {
            try {
                return JsonUtils.getInstance().fromJson(jsonString, JSFinishOperate.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public String toString() {
            return "JSFinishOperate{" + "operateSuccess=" + operateSuccess + ", operateType='"
                    + operateType + '\'' + ", operateResult='" + operateResult + '\''
                    + '}';
        }

        /**
         * 一键登录安全验证
         */
        public static final String KEY_OPERATE_TYPE_LOGIN_VERIFY = "loginVerify";

        public static final String KEY_OPERATE_TYPE_FINDPWD2LOGOUT = "findPwd2Logout";
    }

    /**
     * Stays false for events built with the hash-only constructor.
     */
    public boolean needResult = false;

    public JSFinishOperate operate;

    /**
     * No constructor sets closeOperate, so it stays null unless assigned directly.
     */
    public String closeOperate;

    public JSFinishEvent(boolean needResult, JSFinishOperate operate, int subscribeHash) {
        this(subscribeHash);
        this.needResult = needResult;
        this.operate = operate;
    }

    public JSFinishEvent(int subscribeHash) {
        this.subscribeHash = subscribeHash;
    }
}
