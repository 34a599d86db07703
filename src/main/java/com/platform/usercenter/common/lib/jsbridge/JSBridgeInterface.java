package com.platform.usercenter.common.lib.jsbridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a static method that pages may call through the JS bridge. Its parameters are
 * (WebView, JSONObject data, JsCallback, Handler).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSBridgeInterface {
}
