/*
 * Passes a tag and a message to LogUtil.w as a warning.
 */
package com.nearme.log;

import com.nearme.common.lib.utils.LogUtil;

public class LogHelper {

    public static void warn(String TAG,String msg) {
        LogUtil.w(TAG, msg);
    }


}
