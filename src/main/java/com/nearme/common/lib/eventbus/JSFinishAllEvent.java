/*
 * Holds an operation outcome (a success flag, a type and result text) parsed from JSON; unlike
 * most neighbouring events it has no subscribeHash.
 */
package com.nearme.common.lib.eventbus;

import com.nearme.utils.JsonUtils;

public class JSFinishAllEvent {

    public boolean operateSuccess;
    public String operateType;
    public String operateResult;

    public static final String KEY_OPERATE_TYPE_UPGRADE_ACCOUNT = "upgradeAccount";
    public static final String KEY_OPERATE_TYPE_ADDDEBIT = "addDebit";

    public JSFinishAllEvent() {
    }

    /**
     * Returns null if parsing throws, printing the stack trace instead of passing the exception
     * on.
     */
    public static JSFinishAllEvent fromGson(final String jsonString) {
        try {
            return JsonUtils.getInstance().fromJson(jsonString, JSFinishAllEvent.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
