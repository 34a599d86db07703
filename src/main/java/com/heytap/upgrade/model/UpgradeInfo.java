package com.heytap.upgrade.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A new version as the upgrade server describes it. upgradeFlag: 0 normal, 1 none, 2 forced,
 * 3 silent.
 */
public class UpgradeInfo {
    public int versionCode;
    public String versionName;
    public String apkUrl;
    public String upgradeComment;
    public int upgradeFlag;
    public long apkFileSize;
    public String apkFileMD5;
    public String patchUrl;
    public long patchSize;
    public String patchMD5;

    /** Size of what is downloaded: the patch when there is one, else the whole apk. */
    public long getDownloadFileSize() {
        return patchUrl != null && !patchUrl.isEmpty() ? patchSize : apkFileSize;
    }

    public Map<String, String> toStatMap() {
        Map<String, String> map = new HashMap<>();
        map.put("new_version_code", String.valueOf(versionCode));
        map.put("upgrade_flag", String.valueOf(upgradeFlag));
        map.put("has_patch", String.valueOf(patchUrl != null && !patchUrl.isEmpty()));
        return map;
    }

    @Override
    public String toString() {
        return "UpgradeInfo{versionCode=" + versionCode + ", versionName=" + versionName + ", upgradeFlag=" + upgradeFlag
                + ", apkUrl=" + apkUrl + ", apkFileSize=" + apkFileSize + ", patchUrl=" + patchUrl + '}';
    }
}
