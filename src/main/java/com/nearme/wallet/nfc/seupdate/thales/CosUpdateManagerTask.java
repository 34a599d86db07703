package com.nearme.wallet.nfc.seupdate.thales;

import android.content.Context;

import com.welrotec.handsetdev.se.multiscript.MultiscriptPatchException;
import com.welrotec.handsetdev.se.multiscript.h;
import com.welrotec.handsetdev.se.multiscript.o;
import com.valravel.handsetdev.lib.gtocosupdatemanager.COSUpdateManagerException;
import com.valravel.handsetdev.lib.gtocosupdatemanager.l;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Loads the bundled multiscript file and finds the highest script version for a platform.
 */
public final class CosUpdateManagerTask {
    private h patchLoader;
    private com.valravel.handsetdev.lib.gtocosupdatemanager.h logger = null;
    private Map<Integer, com.welrotec.handsetdev.se.multiscript.f> scriptsByVersion = null;
    private com.welrotec.handsetdev.se.multiscript.c_2 multiscriptFile = null;
    private int scriptVersion = -2;

    public CosUpdateManagerTask() {
        this.logger = new CosUpdateLogBridge();
    }

    /**
     * Resets scriptVersion to -2 first, so a failure never leaves a stale result.
     */
    private boolean generateScriptListForPlatform(String str) throws COSUpdateManagerException {
        this.logger.a(4, "COSUpdateManagerTask::generateScriptListForPlatformId()");
        this.scriptVersion = -2;
        if (str == null || str.length() == 0) {
            throw new COSUpdateManagerException("Invalid platformId");
        }
        com.welrotec.handsetdev.se.multiscript.c_2 multiscriptPatch = this.multiscriptFile;
        if (multiscriptPatch != null) {
            try {
                int scriptCount = multiscriptPatch.a();
                this.logger.a(3, String.format(Locale.ENGLISH, "%d script(s) present on COSUpdate file : ", new Object[]{Integer.valueOf(scriptCount)}));
                this.scriptsByVersion = new HashMap<>();
                // Stays -1 when no script matches, so the caller gets -1 for "file loaded, no
                // match".
                int i = -1;
                for (int i2 = 0; i2 < scriptCount; i2++) {
                    com.welrotec.handsetdev.se.multiscript.f script = this.multiscriptFile.a(i2);
                    com.welrotec.handsetdev.se.multiscript.e version = script.b().c();
                    String origin = version.b();
                    String versionText = version.c();
                    // Scripts with equal version numbers overwrite each other in the map; the last
                    // one wins.
                    int versionNumber = com.welrotec.handsetdev.hdlib.a.b_2.b(versionText);
                    this.logger.a(3, String.format(Locale.ENGLISH, " - script[%d] '%s' => platformId:%s - version:%s", new Object[]{Integer.valueOf(i2), script.a(), origin, versionText}));
                    // Platform ids are compared ignoring case.
                    if (str.equalsIgnoreCase(origin)) {
                        this.logger.a(3, "script matching with PlatformId -> adding it on the list");
                        this.scriptsByVersion.put(Integer.valueOf(versionNumber), script);
                        if (versionNumber > i) {
                            i = versionNumber;
                        }
                    } else {
                        this.logger.a(3, "script not matching with PlatformId");
                    }
                }
                this.scriptVersion = i;
                this.logger.a(4, "COSUpdateManagerTask::generateScriptListForPlatformId() return true");
                return true;
            } catch (MultiscriptPatchException e) {
                e.printStackTrace();
                throw new COSUpdateManagerException("Error detected when searching if one or more script compliant with the platform :" + e.getMessage());
            }
        } else {
            throw new COSUpdateManagerException("COSUpdate file not loaded ");
        }
    }

    /**
     * Returns the highest matching version, -1 if none matches, or -2 on any load or parse
     * failure.
     */
    public static int loadMultiscript(Context context, String str) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("thales/NFC412_MultScript20200807.xml");
            CosUpdateManagerTask cosUpdateManagerTask = new CosUpdateManagerTask();
            cosUpdateManagerTask.logger.a(4, "COSUpdateManagerTask::loadMultiscriptFile()");
            cosUpdateManagerTask.multiscriptFile = null;
            cosUpdateManagerTask.scriptsByVersion = null;
            try {
                l multiscriptLogAdapter = new l(cosUpdateManagerTask.logger);
                o multiscriptXmlLoader = new o(multiscriptLogAdapter);
                // patchLoader is never assigned in this class, so the default system call is
                // always used here.
                if (cosUpdateManagerTask.patchLoader == null) {
                    cosUpdateManagerTask.logger.a(4, "Using default COSUpdateManagerSystemCall");
                    multiscriptXmlLoader.a = new com.valravel.handsetdev.lib.gtocosupdatemanager.c_2();
                } else {
                    cosUpdateManagerTask.logger.a(4, "Using external MultiscriptPatchSystemCall");
                    multiscriptXmlLoader.a = cosUpdateManagerTask.patchLoader;
                }
                cosUpdateManagerTask.logger.a(3, "Loading COSPatch file stream on memory ...");
                cosUpdateManagerTask.multiscriptFile = multiscriptXmlLoader.a(inputStream);
                StringBuilder sb = new StringBuilder("Multiscript : ");
                com.welrotec.handsetdev.se.multiscript.c_2 multiscriptPatch = cosUpdateManagerTask.multiscriptFile;
                sb.append(multiscriptPatch != null ? multiscriptPatch.a() + " script(s)" : "not loaded");
                cosUpdateManagerTask.logger.a(3, sb.toString());
            } catch (MultiscriptPatchException e) {
                cosUpdateManagerTask.logger.a(5, "MultiscriptPatchException : " + e.getMessage());
                throw new COSUpdateManagerException("Unable to load multiscript file");
            }
            com.welrotec.handsetdev.se.multiscript.c_2 loadedPatch = cosUpdateManagerTask.multiscriptFile;
            // A file with zero scripts is rejected like one that failed to load.
            if (loadedPatch == null || loadedPatch.a() == 0) {
                throw new COSUpdateManagerException("Incorrect multiscript file content");
            }
            cosUpdateManagerTask.generateScriptListForPlatform(str);
            int i = cosUpdateManagerTask.scriptVersion;
            try {
                inputStream.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return i;
        } catch (Exception e3) {
            e3.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
            return -2;
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
            }
            throw th;
        }
    }
}
