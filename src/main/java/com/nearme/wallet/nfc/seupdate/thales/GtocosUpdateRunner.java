/*
 * Runs a COS update on the embedded secure element from a multiscript file and returns the COS
 * version that results. A reader map naming "eSE" is passed to OmapiSeMedia, and the update
 * manager uses that media as its transport. An optional config value from
 * AssetFiles.defaultVersion goes into the manager's parameter map. The manager is built first,
 * then initialised, and only then checked for an available update and run. It is released on every
 * path.
 */
package com.nearme.wallet.nfc.seupdate.thales;

import android.content.Context;
import android.util.Log;

import com.nearme.wallet.nfc.seupdate.SeUpdateLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class GtocosUpdateRunner {
    /**
     * Returns the version the manager reports after any update, or -2 when any step throws,
     * including a null file. The doUpdate result is only logged, so a failed update still returns
     * getCOSVersion's value.
     */
    public static int runGtocosUpdate(Context context, File multiscriptFile) {
        com.valravel.handsetdev.lib.gtocosupdatemanager.COSUpdateManager updateManager = null;
        try {
            Map<String, Object> params;

            if (multiscriptFile == null) {
                throw new Exception("multiscriptFile is null");
            }

            Map<String, String> readerArgs = new HashMap<>();
            readerArgs.put("readerName", "eSE");
            OmapiSeMedia media = new OmapiSeMedia(context, readerArgs);

            params = new HashMap<>();
            Integer version = AssetFiles.defaultVersion;
            // When no default version is set, the config key is left out and the manager gets an
            // empty parameter map.
            if (version != null) {
                params.put("COS_UPDATE_MANAGER_SECONTEXT_CONFIG", version);
            }
            updateManager = new com.valravel.handsetdev.lib.gtocosupdatemanager.COSUpdateManager(params);
            updateManager.initialize(context, multiscriptFile, media);

            if (updateManager.isUpdateAvailable()) {
                SeUpdateLog.log(Log.INFO, "[GTOCOSUpdateRunner]",
                        "doUpdate() return " + updateManager.doUpdate());
            }

            return updateManager.getCOSVersion();
        } catch (Exception e) {
            SeUpdateLog.log(Log.ERROR, "[GTOCOSUpdateRunner]",
                    "Exception : " + e.getMessage());
            e.printStackTrace();
            return -2;
        } finally {
            // Release sits in finally so the manager is released after both success and failure.
            // Its own exception is logged and swallowed, so it cannot replace the value already
            // being returned.
            try {
                if (updateManager != null) {
                    updateManager.release();
                }
            } catch (Exception e) {
                SeUpdateLog.log(Log.ERROR, "[GTOCOSUpdateRunner]",
                        "Exception : " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
