/*
 * Logs each value returned from a JavaScript evaluation at error level through UCLogUtil, casting
 * it to String first; the constructor stores nothing.
 */
package com.privevik;

import android.webkit.ValueCallback;

import com.heytap.uccreditlib.internal.CreditActivity;
import com.platform.usercenter.common.lib.utils.UCLogUtil;

public class JsResultLogger implements ValueCallback {
    public JsResultLogger(CreditActivity activity) {
    }

    @Override
    public void onReceiveValue(Object o) {
        UCLogUtil.e("onReceiveValue value = " + (String) o);
    }
}
