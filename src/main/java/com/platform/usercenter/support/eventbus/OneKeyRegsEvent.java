/*
 * Event carrying a status code, one of the constants below (values 1 to 7, each used once), plus a
 * string-keyed map for extra values that starts empty with each instance.
 */
package com.platform.usercenter.support.eventbus;

import java.util.HashMap;
import java.util.Map;

public class OneKeyRegsEvent {


    public static final int STATE_ONEKEY_REGS = 6;
    public static final int STATE_CYCLE_MESSAGES = 7;
    public static final int CHECK_TWO_CARD = 3;// 校验双卡
    public static final int SEND_ONE_MESSAGE = 2;
    public static final int REGS_FAIL = 5;
    public static final int REGS_SUCCESS = 4;
    public static final int NO_SIM_CARD = 1;// 没有sim卡


    public int status;
    public Map<String, Object> data = new HashMap<>();

    public OneKeyRegsEvent(int status) {
        this.status = status;

    }
}
