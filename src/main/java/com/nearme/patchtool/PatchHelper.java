/*
 * Rebuilds a new APK from the installed APK of the current package and a patch file through
 * PatchTool's native patcher, and reports each outcome to StatsCollector. The installed sourceDir
 * is used as the old file. newFile is returned only when PatchTool.patch returns SUCCESS, and
 * every other path returns null.
 */
package com.nearme.patchtool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.heytap.upgrade.log.LogFacade;
import com.heytap.upgrade.stats.StatsCollector;
import com.heytap.upgrade.stats.StatsKeys;
import com.heytap.upgrade.util.CommonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class PatchHelper {

    /**
     * Patch
     *
     * @param context  application context
     * @param newFile  patched file
     * @param patchFile patch content file
     * @return patched file
     */
    public static File applyPatch(Context context, File newFile, File patchFile) {
        StatsCollector.report(StatsKeys.PatchKeys.patchMd5Key);
        PackageManager pm = context.getApplicationContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // If the lookup fails, packageInfo stays null, so patching is skipped and null is
            // returned.
            packageInfo = pm.getPackageInfo(CommonUtils.getPackageName(context), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null != packageInfo) {
            try {
                File oldFile = new File(packageInfo.applicationInfo.sourceDir);
                // A missing patch file reports nothing and falls through to the final null.
                if (patchFile.exists()) {
                    // The long literals keep 4 * 1024^3 = 4294967296 from overflowing int.
                    // PatchTool.patch tries up to three times and returns -1 if every native call
                    // throws.
                    int result = PatchTool.patch(oldFile.getAbsolutePath(), newFile.getAbsolutePath(), patchFile.getAbsolutePath(), "", 1024l * 1024l * 1024l * 4l);
                    if (result == PatchTool.SUCCESS) {
                        LogFacade.warn("upgrade_patch", "patch success !");
                        StatsCollector.report(StatsKeys.categoryId, StatsKeys.PatchKeys.patchStatusKey, new HashMap<String, String>());
                        return newFile;
                    } else {
                        // Failure codes here and exception messages below are both reported under
                        // patchSizeKey, with the text stored under the remark key.
                        Map<String, String> ext = new HashMap<String, String>();
                        ext.put(StatsKeys.PatchKeys.remarkKey, "patchCode : " + result);
                        StatsCollector.report(StatsKeys.categoryId, StatsKeys.PatchKeys.patchSizeKey, ext);
                        LogFacade.warn("upgrade_patch", "patch failed : " + result);
                    }
                }
            } catch (Exception e) {
            	LogFacade.warn("upgrade_patch", "patch exception : " + e);
                e.printStackTrace();
                Map<String, String> ext = new HashMap<String, String>();
                ext.put(StatsKeys.PatchKeys.remarkKey, e.getMessage());
                StatsCollector.report(StatsKeys.categoryId, StatsKeys.PatchKeys.patchSizeKey, ext);
            }
        }

        return null;
    }
}
