package com.heytap.upgrade.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class MetaDataReader {
    /**
     * read meta data
     *
     * @param ctx     context
     * @param keyName meta-data key name
     * @return the value of a meta-data specified with its name key.
     */
    static Object getMetaData(Context ctx, String keyName) {
        try {
            PackageManager pkgMgr = ctx.getPackageManager();
            ApplicationInfo appInfo = pkgMgr.getApplicationInfo(CommonUtils.getPackageName(ctx),
                    PackageManager.GET_META_DATA);
            return appInfo.metaData.get(keyName);
        } catch (Exception e) {
            return null;
        }
    }
}
