/*
 * Reads a bundled multiscript XML patch file from the app assets and reports the highest script
 * version that targets a given platform id. loadMultiscript builds a fresh task, loads the file
 * through MultiscriptXmlLoader into multiscriptFile and rejects an empty result. It then runs
 * generateScriptListForPlatform, which fills scriptsByVersion with the matching scripts and sets
 * scriptVersion. The stream is closed on every path, and an Exception turns the result into -2.
 */
package com.nearme.wallet.nfc.seupdate.thales;

import android.content.Context;

import com.welrotec.handsetdev.se.multiscript.MultiscriptPatchException;
import com.welrotec.handsetdev.se.multiscript.ContentDecoder;
import com.welrotec.handsetdev.se.multiscript.MultiscriptPatch;
import com.welrotec.handsetdev.se.multiscript.Script;
import com.welrotec.handsetdev.se.multiscript.SeVersionOrigin;
import com.welrotec.handsetdev.se.multiscript.MultiscriptXmlLoader;
import com.welrotec.handsetdev.hdlib.util.HexUtils;
import com.valravel.handsetdev.lib.gtocosupdatemanager.COSUpdateManagerException;
import com.valravel.handsetdev.lib.gtocosupdatemanager.DefaultPatchSystemCall;
import com.valravel.handsetdev.lib.gtocosupdatemanager.Logger;
import com.valravel.handsetdev.lib.gtocosupdatemanager.MultiscriptLogAdapter;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class CosUpdateManagerTask {
    /**
     * When set, this replaces a new DefaultPatchSystemCall as the loader's system call.
     */
    private ContentDecoder patchLoader;
    private Logger logger = null;
    /**
     * Matching scripts keyed by their parsed version; a later script with the same version
     * replaces an earlier one.
     */
    private Map<Integer, Script> scriptsByVersion = null;
    private MultiscriptPatch multiscriptFile = null;
    /**
     * Stays -2 until a platform scan finishes; after a scan it holds the highest matching version,
     * or -1 if no script matches.
     */
    private int scriptVersion = -2;

    public CosUpdateManagerTask() {
        this.logger = new CosUpdateLogBridge();
    }

    private boolean generateScriptListForPlatform(String str) throws COSUpdateManagerException {
        this.logger.log(4, "COSUpdateManagerTask::generateScriptListForPlatformId()");
        // Reset first so that any throw below leaves scriptVersion at -2 rather than a value from
        // an earlier scan.
        this.scriptVersion = -2;
        if (str == null || str.length() == 0) {
            throw new COSUpdateManagerException("Invalid platformId");
        }
        MultiscriptPatch multiscriptPatch = this.multiscriptFile;
        if (multiscriptPatch != null) {
            try {
                int scriptCount = multiscriptPatch.getScriptCount();
                this.logger.log(3, String.format(Locale.ENGLISH, "%d script(s) present on COSUpdate file : ", new Object[]{Integer.valueOf(scriptCount)}));
                this.scriptsByVersion = new HashMap<>();
                // Starts at -1, so a scan with no matching script still returns true with
                // scriptVersion -1; matching versions 3 and 7 give 7.
                int i = -1;
                for (int scriptIndex = 0; scriptIndex < scriptCount; scriptIndex++) {
                    Script script = this.multiscriptFile.getScript(scriptIndex);
                    SeVersionOrigin version = script.getManifest().getSeVersionOrigin();
                    String origin = version.getOrigin();
                    String versionText = version.getVersion();
                    int versionNumber = HexUtils.toInt(versionText);
                    this.logger.log(3, String.format(Locale.ENGLISH, " - script[%d] '%s' => platformId:%s - version:%s", new Object[]{Integer.valueOf(scriptIndex), script.getName(), origin, versionText}));
                    // Platform ids compare case-insensitively, so "abc" matches "ABC".
                    if (str.equalsIgnoreCase(origin)) {
                        this.logger.log(3, "script matching with PlatformId -> adding it on the list");
                        this.scriptsByVersion.put(Integer.valueOf(versionNumber), script);
                        if (versionNumber > i) {
                            i = versionNumber;
                        }
                    } else {
                        this.logger.log(3, "script not matching with PlatformId");
                    }
                }
                this.scriptVersion = i;
                this.logger.log(4, "COSUpdateManagerTask::generateScriptListForPlatformId() return true");
                return true;
            } catch (MultiscriptPatchException e) {
                e.printStackTrace();
                // Parse errors from the patch API are rewrapped as COSUpdateManagerException with
                // the original message.
                throw new COSUpdateManagerException("Error detected when searching if one or more script compliant with the platform :" + e.getMessage());
            }
        } else {
            throw new COSUpdateManagerException("COSUpdate file not loaded ");
        }
    }

    /**
     * Returns the highest script version for platform str, -1 when the file has scripts but none
     * for that platform, or -2 when opening, parsing or matching fails.
     */
    public static int loadMultiscript(Context context, String str) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("thales/NFC412_MultScript20200807.xml");
            CosUpdateManagerTask cosUpdateManagerTask = new CosUpdateManagerTask();
            cosUpdateManagerTask.logger.log(4, "COSUpdateManagerTask::loadMultiscriptFile()");
            cosUpdateManagerTask.multiscriptFile = null;
            cosUpdateManagerTask.scriptsByVersion = null;
            try {
                MultiscriptLogAdapter multiscriptLogAdapter = new MultiscriptLogAdapter(cosUpdateManagerTask.logger);
                MultiscriptXmlLoader multiscriptXmlLoader = new MultiscriptXmlLoader(multiscriptLogAdapter);
                if (cosUpdateManagerTask.patchLoader == null) {
                    cosUpdateManagerTask.logger.log(4, "Using default COSUpdateManagerSystemCall");
                    multiscriptXmlLoader.systemCall = new DefaultPatchSystemCall();
                } else {
                    cosUpdateManagerTask.logger.log(4, "Using external MultiscriptPatchSystemCall");
                    multiscriptXmlLoader.systemCall = cosUpdateManagerTask.patchLoader;
                }
                cosUpdateManagerTask.logger.log(3, "Loading COSPatch file stream on memory ...");
                // A null result from load is logged as "not loaded" and rejected by the check
                // after this block.
                cosUpdateManagerTask.multiscriptFile = multiscriptXmlLoader.load(inputStream);
                StringBuilder sb = new StringBuilder("Multiscript : ");
                MultiscriptPatch multiscriptPatch = cosUpdateManagerTask.multiscriptFile;
                sb.append(multiscriptPatch != null ? multiscriptPatch.getScriptCount() + " script(s)" : "not loaded");
                cosUpdateManagerTask.logger.log(3, sb.toString());
            } catch (MultiscriptPatchException e) {
                cosUpdateManagerTask.logger.log(5, "MultiscriptPatchException : " + e.getMessage());
                throw new COSUpdateManagerException("Unable to load multiscript file");
            }
            MultiscriptPatch loadedPatch = cosUpdateManagerTask.multiscriptFile;
            // A missing or script-less file is an error, so -1 is never reported for an empty
            // file.
            if (loadedPatch == null || loadedPatch.getScriptCount() == 0) {
                throw new COSUpdateManagerException("Incorrect multiscript file content");
            }
            cosUpdateManagerTask.generateScriptListForPlatform(str);
            // Read before the stream is closed; a close failure is only printed and does not
            // change the returned version.
            int i = cosUpdateManagerTask.scriptVersion;
            try {
                inputStream.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return i;
        } catch (Exception e3) {
            // Any Exception from the steps above is printed and mapped to -2 after the stream, if
            // it was opened, is closed.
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
            // Errors and other non-Exception throwables also close the stream, but propagate to
            // the caller.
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
