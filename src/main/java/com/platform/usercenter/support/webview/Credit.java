/*
 * Reads the caller's package and business region from the activity's launch intent, saves both in
 * ServiceManager and returns them in a map under KEY_FROM_PKG and KEY_BUZ_REGION. When a non-empty
 * caller package differs from the one stored before, all other activities are removed. The region
 * is taken from the intent, then from the stored value, then from SDKAccountConfig.getCountry().
 */
package com.platform.usercenter.support.webview;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.data.repository.SDKAccountConfig;
import com.platform.usercenter.utils.ActivityManager;

import java.util.HashMap;

public class Credit {

    /**
     * 如果来源的包和目前app所在包不一致，就清空所有activity
     */
    public static HashMap<String, String> getFromInfoAndRemoveOtherAppStack(Activity activity) {
        Intent intent = activity.getIntent();
        // With no intent, null is returned and nothing is stored.
        if (intent == null) {
            return null;
        }
        String mNewFromPkg = intent.getStringExtra("KEY_FROM_PKG");
        // The previous package is read before setFromPkgName runs, so the comparison below sees
        // the old value.
        String mCurrPkg = ServiceManager.getInstance().getFromPkgName();
        if (!TextUtils.isEmpty(mNewFromPkg)) {
            ServiceManager.getInstance().setFromPkgName(mNewFromPkg);
        }

        UCLogUtil.e("statistics compare fromPkg -> " + mNewFromPkg + " currPkg -> " + mCurrPkg);
        // Example: stored "a" and intent "b" clears the other activities; an empty intent value
        // neither clears nor replaces the stored package.
        if (!TextUtils.isEmpty(mNewFromPkg) && !TextUtils.equals(mNewFromPkg, mCurrPkg)) {
            ActivityManager.removeOtherAllActivities(activity);
            UCLogUtil.e("statistics clear stack !!!");
        }

        HashMap<String, String> creditMap = new HashMap<>();
        // The value is null in the map when the intent has no KEY_FROM_PKG extra, even if a
        // package was stored earlier.
        creditMap.put("KEY_FROM_PKG", mNewFromPkg);
        String fromBusRegion = intent.getStringExtra("KEY_BUZ_REGION");
        UCLogUtil.e("fromBusRegion -> " + fromBusRegion);
        if (TextUtils.isEmpty(fromBusRegion)) {
            fromBusRegion = ServiceManager.getInstance().getBuzRegion();
        }

        if (TextUtils.isEmpty(fromBusRegion)) {
            fromBusRegion = SDKAccountConfig.getCountry();
        }

        ServiceManager.getInstance().setBuzRegion(fromBusRegion);
        creditMap.put("KEY_BUZ_REGION", fromBusRegion);
        return creditMap;
    }
}
