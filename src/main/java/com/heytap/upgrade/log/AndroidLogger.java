/*
 * Logger that forwards debug and warn to android.util.Log unchanged.
 */
package com.heytap.upgrade.log;

import android.util.Log;

public final class AndroidLogger implements Logger {

    @Override
    public final void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public final void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
