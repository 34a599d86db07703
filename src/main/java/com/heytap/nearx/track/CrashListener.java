package com.heytap.nearx.track;

import com.heytap.nearx.track.crash.CrashEntry;

/** A module's registration with the crash handler. */
public class CrashListener {
    public final CrashEntry crashEntry;

    public CrashListener(long moduleId, ExceptionFilter filter) {
        crashEntry = new CrashEntry(moduleId, filter);
    }
}
