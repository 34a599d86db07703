/*
 * StatCache for StatEvent that sends entries and cache files over the app's network engine. A
 * single entry goes as a gzip protobuf request to the collect URL, and only HTTP 200 reports TRUE.
 * A cache file goes as an octet-stream body to the backup URL, and only 200 returns the file as
 * the result. Both go through sendRequest, which fails the listener at once when the CTA check has
 * not passed or the engine is not initialised.
 */
package com.jalrovik.stat;

import android.text.TextUtils;

import com.jalrovik.stat.collect.CollectUrlSource;
import com.nearme.ComponentManager;
import com.nearme.common.util.AppUtil;
import com.nearme.network.INetRequestEngine;
import com.nearme.network.body.FileRequestBody;
import com.nearme.network.cache.CacheStrategy;
import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.proto.ProtoRequest;
import com.nearme.network.util.NetLog;
import com.nearme.transaction.TransactionListener;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class StatUploader extends StatCache<StatEvent>{
    private StatSerializer serializer;
    /**
     * Passed as requestParams when sendRequest fails a request without sending it.
     */
    public static int failCode = 100;

    public StatUploader(String id, CollectUrlSource collectUrlSource) {
        super(id, collectUrlSource);
        serializer = new StatSerializer();
    }

    /**
     * Rewrites the caller's map in place, so fields must not be null. In every non-empty value
     * each newline becomes "#", turning a value "x", newline, "y" into "x#y"; empty or null values
     * stay as they were. The map itself becomes the event's params, and the timestamp is set to 0.
     */
    @Override
    protected StatEvent createEntry(String srcId, String eventType, Map<String, String> fields) {

        final Map<String, String> filedCopy = new HashMap<>();
        Iterator keyIterator = fields.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = (String) keyIterator.next();
            String value = fields.get(key);
            if (!TextUtils.isEmpty(value)) {
                value = value.replace("\n", "#");
                filedCopy.put(key, value);
            }
        }

        fields.putAll(filedCopy);
        StatEvent e = new StatEvent();
        e.eventCategory = srcId;
        e.params = fields;
        e.timestamp = 0L;
        e.eventName = eventType;
        return e;
    }

    /**
     * A missing or empty file fails the listener immediately with -1 codes, which clears busy in
     * FileUploadCallback without any network call.
     */
    @Override
    protected void uploadFile(final String filePath, final TransactionListener<File> cacheTransaction) {
        final File file = new File(filePath);
        if (!file.exists() || file.length() <= 0L) {
            cacheTransaction.onTransactionFailed(-1, -1, -1, null);
            return;
        }
        NetLog.debug(this.tag, "uploadFile: upload file: " + file.getAbsolutePath());

        final BaseRequest<File> req = new BaseRequest<File>(1, this.getConfig().getCollectBackupUrl()) {
            @Override
            public File parseNetworkResponse(NetworkResponse response) {
                // The response is closed before its status is checked. Any status other than 200,
                // or no response at all, yields null instead of the file.
                if (response != null) {
                    int statusCode = response.statusCode;
                    response.close();
                    NetLog.debug(tag, "uploadStatFileStream: upload file statusCode = " + String.valueOf(statusCode));
                    if (statusCode == 200) {
                        return file;
                    }
                } else {
                    NetLog.debug(tag, "uploadStatFileStream: response = null");
                }

                return null;
            }
        };
        // The body is attached in the prepare step, which sendRequest runs only after the CTA
        // check has passed.
        this.sendRequest(new Runnable() {
            public void run() {
                req.setRequestBody(new FileRequestBody("application/octet-stream", file));
            }
        }, req, cacheTransaction);
    }

    /**
     * The request forces the network cache strategy and gzips the protobuf body. When params has a
     * "name" entry, its value is copied into a "stat" header.
     */
    @Override
    protected void sendEntry(final StatEvent event, TransactionListener<Boolean> cacheTransaction) {
        final ProtoRequest req = new ProtoRequest(1, this.getConfig().getCollectUrl()) {
            @Override
            public Boolean parseNetworkResponse(NetworkResponse response) {
                // Any status other than 200, or no response, gives FALSE, which PendingUpload
                // treats as an unconfirmed send.
                if (response != null) {
                    int statusCode = response.statusCode;
                    NetLog.debug(tag, "uploadStatInTime: upload statusCode = " + String.valueOf(statusCode));
                    response.close();
                    if (statusCode == 200) {
                        return Boolean.TRUE;
                    }
                } else {
                    NetLog.debug(tag, "uploadStatInTime: response = null");
                }

                return Boolean.FALSE;
            }
        };
        this.sendRequest(new Runnable() {
            public void run() {
                req.setCacheStragegy(CacheStrategy.FORCE_NETWORK);
                if (event != null) {
                    req.setRequestBody(new ProtoBody(event));
                    if (event.params != null && event.params.containsKey("name")) {
                        req.addHeader("stat", event.params.get("name"));
                    }
                }
                req.setEnableGzip(true);
            }
        }, req, cacheTransaction);
    }

    @Override
    protected String serialize(StatEvent statEvent) {
        return StatSerializer.toJson(statEvent);
    }

    /**
     * Both early failure paths call onTransactionFailed synchronously on the caller's thread with
     * failCode as requestParams, so the listener clears StatCache's busy flag or re-queues its
     * entry before this method returns. requestCount counts only requests handed to the engine.
     */
    private <T>void  sendRequest(Runnable prepare, BaseRequest<T> req, TransactionListener<T> cacheTransaction) {
        if (!AppUtil.isCtaPass()) {
            NetLog.debug(tag, "isCtaPass: " + AppUtil.isCtaPass());
            cacheTransaction.onTransactionFailed(-1, -1, failCode, (T) null);
        } else {
            req.addExtra("TAG_NOT_MONITOR", "not_monitor");
            INetRequestEngine client = (INetRequestEngine)ComponentManager.getInstance(AppUtil.getAppContext()).getServiceComponent("netengine");
            prepare.run();
            if (!client.isInitialed()) {
                cacheTransaction.onTransactionFailed(-1, -1, failCode, (T) null);
            } else {
                this.requestCount.incrementAndGet();
                client.request(req, cacheTransaction);
            }
        }
    }

}
