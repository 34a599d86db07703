package com.heytap.statistics.provider;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.statistics.helper.EnvManager;
import com.heytap.statistics.upload.StrategyManager;
import com.heytap.statistics.util.ApkInfoUtil;

/**
 * Addresses of the statistics server: config (12 key, 13 data, 14 global), open-id (15 register,
 * 16 check) and data upload (the record's data type).
 */
public final class URLProvider {
    private static final String RELEASE_HOST = "https://dcs.statistics.example";
    private static final String TEST_HOST = "https://dcs-test.statistics.example";

    private URLProvider() {
    }

    private static String host(Context context) {
        if (!EnvManager.getInstance().isRelease()) {
            return TEST_HOST;
        }
        String hostName = StrategyManager.getInstance(context).getHostName();
        if (!TextUtils.isEmpty(hostName) && hostName.startsWith("http")) {
            return hostName;
        }
        return RELEASE_HOST;
    }

    /** appId and logTag may be null; the app's own code is used then. */
    public static String getUrl(Context context, String appId, int type, String logTag) {
        String app = TextUtils.isEmpty(appId) ? String.valueOf(ApkInfoUtil.getAppCode(context)) : appId;
        StringBuilder url = new StringBuilder(host(context));
        switch (type) {
            case 12:
                url.append("/config/key");
                break;
            case 13:
                url.append("/config/data");
                break;
            case 14:
                url.append("/config/global");
                break;
            default:
                url.append("/upload/").append(type);
                break;
        }
        url.append("?appId=").append(app);
        if (!TextUtils.isEmpty(logTag)) {
            url.append("&logTag=").append(logTag);
        }
        return url.toString();
    }

    public static String getOidUrl(Context context, int type, int reason) {
        return host(context) + (type == 15 ? "/oid/register" : "/oid/check") + "?reason=" + reason;
    }
}
