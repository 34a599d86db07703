/*
 * Uploads one Logan log file as an octet-stream body to the log host's collect/logan/upload path
 * through the shared network engine, and reports the outcome to an optional UploadCallback.
 * sendLog builds a request whose parser keeps the file only for status 200, adds metadata headers,
 * and passes the request to the engine together with a listener. Both listener outcomes call the
 * base finish(), remove files whose name contains ".copy", then notify the callback. When the CTA
 * check fails, the failure branch runs at once and no request is sent.
 */
package com.nearme.logging;

import com.dianping.logan.SendLogRunnable;
import com.nearme.ComponentManager;
import com.nearme.common.WalletHostsConstant;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.INetRequestEngine;
import com.nearme.network.body.FileRequestBody;
import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.transaction.TransactionListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public final class LogFileUploader extends SendLogRunnable {
    /**
     * Passed as the resultStub of the failure call made when the CTA check blocks the upload.
     */
    private static int defaultErrorCode = 100;
    /**
     * Null when the no-argument constructor is used; both outcomes check for null before calling
     * it.
     */
    private UploadCallback callback;

    public interface UploadCallback {
        void onUploadResult(boolean success);
    }

    public LogFileUploader() {}

    public LogFileUploader(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void sendLog(final File file) {
        final TransactionListener cardListener = new TransactionListener() {
            @Override
            public final void onTransactionSucess(int bizId, int transactionId, Object resultStub, Object resultObject) {
                LogUtil.w("RealSendLogRunnable", "upload log file success");
                // Both outcomes call the base finish() before the callback and delete the file only if
                // its name contains ".copy"; other files are kept.
                LogFileUploader.this.finish();
                if (file.getName().contains(".copy")) {
                    file.delete();
                }
                if (callback != null) {
                    callback.onUploadResult(true);
                }
            }

            @Override
            public final void onTransactionFailed(int bizId, int transactionId, Object resultStub, Object resultObject) {
                LogUtil.w("RealSendLogRunnable", "upload failed: " + resultObject);
                LogFileUploader.this.finish();
                if (file.getName().contains(".copy")) {
                    file.delete();
                }
                if (callback != null) {
                    callback.onUploadResult(false);
                }
            }
        };
        BaseRequest cardRequest = new BaseRequest(1, WalletHostsConstant.getLogHost() + "collect/logan/upload") {
            @Override
            public final Object parseNetworkResponse(NetworkResponse response) {
                // The response is closed after its status is read; the file is returned for 200
                // and null for any other status.
                if (response != null) {
                    final int statusCode = response.statusCode;
                    response.close();
                    LogUtil.w("RealSendLogRunnable", "upload log file statusCode = " + statusCode);
                    if (statusCode == 200) {
                        return file;
                    }
                    return null;
                }
                LogUtil.w("RealSendLogRunnable", "upload log file: response null");
                return null;
            }
        };
        cardRequest.setRequestBody(new FileRequestBody("application/octet-stream", file));
        final HashMap<String, String> headers = new HashMap<String, String>();
        // fileDate is today's date as yyyy-MM-dd, in the default time zone.
        headers.put("fileDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())));
        headers.put("appId", AppUtil.getPackageName(AppUtil.getAppContext()));
        // unionId is a new random UUID on each upload, so it differs from call to call.
        headers.put("unionId", UUID.randomUUID().toString());
        headers.put("deviceId", "");
        headers.put("buildVersion", "" + AppUtil.getAppVersionCode(AppUtil.getAppContext()));
        headers.put("appVersion", AppUtil.getAppVersionName(AppUtil.getAppContext()));
        headers.put("platform", "1");
        headers.put("Content-Type", "application/octet-stream");
        headers.put("client", "android");
        cardRequest.addHeaders(headers);
        // A failed CTA check runs the failure branch directly with -1 ids, so finish(), the .copy
        // cleanup and callback(false) all still happen.
        if (!AppUtil.isCtaPass()) {
            LogUtil.w("RealSendLogRunnable", "isCtaPass: " + AppUtil.isCtaPass());
            cardListener.onTransactionFailed(-1, -1, defaultErrorCode, null);
            return;
        }
        cardRequest.addExtra("TAG_NOT_MONITOR", "not_monitor");
        INetRequestEngine engine = (INetRequestEngine) ComponentManager.getInstance(AppUtil.getAppContext())
                .getServiceComponent("netengine");
        // With an uninitialised engine this only logs: neither listener method runs, so finish()
        // and the callback are not called for this file.
        if (!engine.isInitialed()) {
            LogUtil.w("RealSendLogRunnable", "Engine not initialed");
        } else {
            engine.request(cardRequest, cardListener);
        }
    }
}
