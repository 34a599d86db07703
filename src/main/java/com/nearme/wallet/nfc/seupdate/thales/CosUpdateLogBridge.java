package com.nearme.wallet.nfc.seupdate.thales;

import com.nearme.wallet.nfc.seupdate.SeUpdateLog;
import com.valravel.handsetdev.lib.gtocosupdatemanager.Logger;

/**
 * Forwards the COS update library's log output to the update log.
 */
public final class CosUpdateLogBridge implements Logger {
    @Override
    public final void log(int level, String message) {
        SeUpdateLog.log(level, "[GTOCOSUpdateManager2]", message);
    }
}
