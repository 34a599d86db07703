/*
 * Routes a numeric level to LogUtil: 3 goes to debug, 4 to info, 5 to warn and 6 to error, and any
 * other level is dropped without logging.
 */
package com.nearme.wallet.nfc.seupdate;

import com.nearme.common.lib.utils.LogUtil;

public final class SeUpdateLog {
    public static void log(int level, String tag, String msg) {
        if (level != 3) {
            if (level != 4) {
                if (level == 5) {
                    LogUtil.w(tag, msg);
                    return;
                } else if (level != 6) {
                    return;
                }
                LogUtil.e(tag, msg);
                return;
            }
            LogUtil.i(tag, msg);
            return;
        }
        LogUtil.d(tag, msg);
    }
}
