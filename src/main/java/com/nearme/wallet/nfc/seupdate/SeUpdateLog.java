package com.nearme.wallet.nfc.seupdate;

import com.nearme.common.lib.utils.LogUtil;

public final class SeUpdateLog {
    /**
     * Levels 3 to 6 map to debug, info, warn and error; any other level is dropped silently.
     */
    public static void log(int i, String str, String str2) {
        if (i != 3) {
            if (i != 4) {
                if (i == 5) {
                    LogUtil.w(str, str2);
                    return;
                } else if (i != 6) {
                    return;
                }
                LogUtil.e(str, str2);
                return;
            }
            LogUtil.i(str, str2);
            return;
        }
        LogUtil.d(str, str2);
    }
}
