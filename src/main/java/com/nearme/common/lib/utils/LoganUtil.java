/*
 * Uploads today's Logan log to the config host's collect/logan/upload endpoint, tags the request
 * with app and device headers, and logs the status code it gets back.
 */
package com.nearme.common.lib.utils;

import com.dianping.logan.Logan;
import com.dianping.logan.SendLogCallback;
import com.nearme.common.WalletHostsConstant;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.DeviceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public class LoganUtil {
    private static final String TAG = "LoganUtil";

    /**
     * 上传日志
     */
    public static void upLoadLog(){
        // Today's date in yyyy-MM-dd chooses which day's log Logan sends.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));

        String url = WalletHostsConstant.getConfigHost() + "collect/logan/upload";

        // The outcome is seen only in this callback, which logs the status code and ignores the
        // response body.
        Logan.s(url, today, getActionHeader(), new SendLogCallback() {
            @Override
            public final void onLogSendCompleted(int statusCode, byte[] data) {
                LogUtil.w(TAG, "logan 日志上报结果 statusCode： " + statusCode);
            }
        });
    }

    private static HashMap<String, String> getActionHeader() {
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("appId", AppUtil.getPackageName(AppUtil.getAppContext()));
        // A fresh random value for each upload, so it is not stable across uploads.
        header.put("unionId", UUID.randomUUID().toString());
        header.put("deviceId", DeviceUtil.getIMEI(AppUtil.getAppContext()));
        header.put("buildVersion", AppUtil.getAppVersionCode(AppUtil.getAppContext()) + "");
        header.put("appVersion", AppUtil.getAppVersionName(AppUtil.getAppContext()));
        header.put("platform", "1");
        header.put("Content-Type", "application/octet-stream");
        header.put("client", "android");
        return header;
    }
}
