/*
 * Records a ROM version and the sIsExp flag in static fields once at startup, then initialises
 * routing and starts a remote config sync. Both fields hold their defaults until init runs.
 */
package com.nearme.common.lib;

import android.app.Application;
import android.os.Build;

import com.heytap.nearx.uikit.utils.SdkUtils;
import com.nearme.common.ThirdBrandContant;
import com.nearme.common.lib.utils.RouterUtil;
import com.nearme.common.lib.utils.SystemPropertyUtils;
import com.nearme.network.config.RemoteConfigSync;

public class RuntimeEnvironment {

    /**
     * ROM版本号（稳定版号）
     */
    public static int mRomVersionCode;
    public static boolean sIsExp = false;

    public static void init(Application app) {
        mRomVersionCode = SdkUtils.getRomVersion();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10 or later the ROM version is replaced by 12, so the feature check below
            // is always taken there.
            mRomVersionCode = 12;
        }

        // Versions above 9 use a package-manager feature lookup; others compare a system property
        // with "US", where a missing property falls back to "" and gives false.
        if (mRomVersionCode > 9){
            sIsExp = app.getPackageManager().hasSystemFeature(ThirdBrandContant.getDecodeConstant("b3Bwby52ZXJzaW9uLmV4cA=="));
        } else {
            sIsExp = "US".equalsIgnoreCase(SystemPropertyUtils.get(ThirdBrandContant.getDecodeConstant("cm8ub3Bwby52ZXJzaW9u"), ""));
        }

        RouterUtil.init(app);
        RemoteConfigSync.sync();

    }

}
