/*
 * Logs the remark, then builds a map holding the current app version and, when upgradeInfo is
 * present, the new version code.
 */
package com.heytap.upgrade.stats;

import android.content.Context;

import com.heytap.upgrade.model.UpgradeInfo;
import com.heytap.upgrade.util.CommonUtils;
import com.heytap.upgrade.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

public final class StatsReporter {

    private static StatsCallback reporter = new NoopStatsCallback();

    public static void report(Context context, UpgradeInfo upgradeInfo, String remark) {
        DebugLog.logDebug("upgrade stats : " + remark);

        Map<String, String> params = new HashMap<>();
        params.put("cur_ver", CommonUtils.getAppVersion(context));
        if (upgradeInfo != null) {
            // Concatenation turns the int versionCode into text, e.g. 42 becomes "42".
            params.put("new_ver", upgradeInfo.versionCode + "");
        }

    }

}
