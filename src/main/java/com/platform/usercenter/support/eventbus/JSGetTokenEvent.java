package com.platform.usercenter.support.eventbus;

import com.platform.usercenter.common.lib.jsbridge.JsCallback;

/**
 * A page asks for the sign-in token; the web screen answers through callBack.
 */
public class JSGetTokenEvent extends SingleSubscribeEvent {
    public final String businessCode;
    public final JsCallback callBack;

    public JSGetTokenEvent(String businessCode, JsCallback callBack) {
        this.businessCode = businessCode;
        this.callBack = callBack;
    }
}
