/*
 * Assembles the first-version header map. The four Ext-* values come from UCHeaderHelper, with the
 * system, user and mobile ones URL-encoded and the app one plain JSON. When biz is given, the map
 * also holds the asking package and its version code. Each call returns a new map.
 */
package com.platform.usercenter.common.security;

import android.content.Context;

import com.platform.usercenter.common.util.UCHeaderHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The first version of the usercenter headers: the Ext-* JSON values and the asking package.
 */
public class UCHeaderHelperV1 {
    private UCHeaderHelperV1() {
    }

    public static Map<String, String> buildHeader(Context context, UCDefaultBizHeader biz) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Ext-System", UCHeaderHelper.createExtSystem(context, true));
        headers.put("Ext-App", UCHeaderHelper.createExtApp(context));
        headers.put("Ext-USER", UCHeaderHelper.createExtUser(context, true));
        headers.put("Ext-Mobile", UCHeaderHelper.createExtMobile(context, true));
        // With a null biz the map holds only the four Ext-* entries.
        if (biz != null) {
            headers.put("X-App-Package", biz.appPackage);
            // The int version code goes in as text, so 120 becomes "120".
            headers.put("X-App-Version", String.valueOf(biz.appVersion));
        }
        return headers;
    }
}
