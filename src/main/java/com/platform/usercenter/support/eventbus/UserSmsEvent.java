/*
 * Event carrying a step number in switchStep, one of the constants below, plus a map of extra
 * string values that starts empty with each instance.
 */
package com.platform.usercenter.support.eventbus;

import java.util.HashMap;
import java.util.Map;

public class UserSmsEvent {
    /**
     * The constants take every value from 1 to 20 exactly once, declared out of numeric order. A
     * new step needs an unused value, or two steps would be indistinguishable in switchStep.
     */
    public static final int ALL_FINISHI = 6;
    public static final int CANNOT_VERIFY_CODE = 8;
    public static final int CHANGE_VERIFY_TYPE = 9;
    public static final int CHECK_FOREIGN_VERIFYCODE = 16;//海外验证码校验通过
    public static final int CREATE_FOREIGN_ACCOUNT = 15;
    public static final int CREATE_ACCOUNT = 1;
    public static final int INPUT_CODE = 2;
    public static final int SET_PASSWORD = 3;
    public static final int SET_PASSWORD_FOREIGN = 17;//海外设置密码成功
    public static final int ACCOUNT_USER_SET = 4;
    public static final int STRANGE_INPUT_VERIFYCODE = 11;
    public static final int ACCOUNT_SYSTEM_SET = 5;
    public static final int ONEKEY_REGS = 7;//一键注册流程
    public static final int PROTOCOL = 19;
    public static final int NICKNAME = 20;
    public static final int ONEKEY_LOGIN = 13;
    public static final int SMS_VERIFY_LOGIN = 10;
    public static final int UNBIND_MESSAGE = 14;
    public static final int USER_COUNTRY_BIRTHDAY = 12;
    public static final int UNBIND_MESSAGE_FOREIGN = 18;
    public int switchStep;
    public Map<String, String> data = new HashMap<>();

    public UserSmsEvent(int switchStep) {
        this.switchStep = switchStep;
    }
}
