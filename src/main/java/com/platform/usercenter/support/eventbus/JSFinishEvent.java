/*
 * Event asking the subscriber picked by hash code to finish, optionally handing back a result. The
 * nested JSFinishOperate carries that result and moves through JSON: fromGson parses a string,
 * while toJson and fromJson pass streaming work to PlainJson.
 */
package com.platform.usercenter.support.eventbus;

import com.google.gson.Gson;

public class JSFinishEvent extends SingleSubscribeEvent {

    /**
     * Stays false, and operate stays null, when only the hash constructor is used.
     */
    public boolean needResult = false;
    public JSFinishOperate operate;

    public JSFinishEvent(int hashCode) {
        subscribeHash = hashCode;
    }

    public JSFinishEvent(boolean needResult, JSFinishOperate operate, int hashCode) {
        // Delegates first so subscribeHash is set the same way by both constructors.
        this(hashCode);
        this.needResult = needResult;
        this.operate = operate;
    }

    public static class JSFinishOperate {

        public static final String KEY_OPERATE_TYPE_EMERGENCY_REBINDMOBILE = "emergency.reBindMobile";
        public static final String KEY_OPERATE_TYPE_BINDEMAIL = "bindEmail";//需要绑定邮箱
        public static final String KEY_OPERATE_TYPE_FINDPWD2LOGOUT = "findPwd2Logout";//修改密码后需要登出
        public static final String KEY_OPERATE_NEED_LOGOUT = "Logout";//需要登出
        public static final String KEY_OPERATE_TYPE_LOGIN_VERIFY = "loginVerify";

        /**
         * 用于判断是否需要在注册状态返回注册Activity
         */
        public static final String KEY_OPERATE_NEED_REGISTER = "needRegister";
        /**
         * Same value as KEY_OPERATE_NEED_REGISTER, so either constant matches the same
         * operateType.
         */
        public static final String KEY_OPERATE_TYPE_NEEDREGISTER = "needRegister";
        public static final String KEY_OPERATE_TYPE_VERIFY_SYSTEM = "verifySystem";//系统校验
        public static final String KEY_OPERATE_NEED_RESCAN = "needReScan";//回到二维码扫描页面

        public boolean operateSuccess;//操作状态
        public String operateType;//操作类型
        public String operateResult;//操作结果

        /**
         * Prints the stack trace and returns null when Gson throws on malformed input, so callers
         * must check for null.
         */
        public static JSFinishOperate fromGson(String operString) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(operString, JSFinishOperate.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public String toString() {
            // Strings are wrapped in single quotes, so a null shows as 'null'; success true, type
            // bindEmail and no result give JSFinishOperate{operateSuccess=true,
            // operateType='bindEmail', operateResult='null'}.
            return "JSFinishOperate{" +
                    "operateSuccess=" + operateSuccess +
                    ", operateType='" + operateType + '\'' +
                    ", operateResult='" + operateResult + '\'' +
                    '}';
        }

        public void toJson(com.google.gson.Gson gson, com.google.gson.stream.JsonWriter writer, app.gson.adapter.NameWriter nameWriter) throws java.io.IOException {
            // Writing goes through PlainJson with this instance.
            com.platform.usercenter.common.lib.utils.PlainJson.write(writer, this);
        }

        public void fromJson(com.google.gson.Gson gson, com.google.gson.stream.JsonReader reader, app.gson.adapter.IndexReader indexReader) throws java.io.IOException {
            // Fills this existing instance rather than returning a new one as fromGson does.
            com.platform.usercenter.common.lib.utils.PlainJson.readInto(reader, this);
        }
    }
}
