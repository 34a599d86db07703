/*
 * Sends HTTP requests through one shared OkHttp client and returns response bodies as strings.
 * doPost builds the body by optionally gzip-compressing the JSON and then optionally
 * AES-encrypting it behind an 8-byte header that carries the length and the key id. doGet adds
 * query parameters and headers to a parsed URL, and doPostFile uploads a file as a multipart form.
 * All three go through execute, which can gunzip the reply and returns null on an IOException.
 */
package com.heytap.statistics.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.statistics.upload.StrategyManager;
import com.heytap.statistics.util.AESUtil;
import com.heytap.statistics.util.GzipUtil;
import com.heytap.statistics.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class OkHttpUtil {
    private static final String TAG = "OkHttpUtil";
    /**
     * The pool keeps at most 5 idle connections and evicts each after 5 seconds idle.
     */
    private static OkHttpClient sOkHttpClient = new OkHttpClient.Builder()
            .connectionPool(new ConnectionPool(5, 5, TimeUnit.SECONDS))
            .build();

    private OkHttpUtil() {
    }

    static String doPost(Context context, String url, String jsonData, boolean isEncrypt, boolean isOneUrl, boolean isCommGZip) {
        LogUtil.d(TAG, "doPost() begin");
        LogUtil.d(TAG, "doPost() url=%s, encrypt=%s, content=%s", url, isEncrypt, jsonData);
        byte[] content = null;
        Request.Builder reqBuilder = new Request.Builder();
        if (isOneUrl) {
            // With isOneUrl set, the JSON is gzip-compressed and labelled with Content-Encoding;
            // otherwise the raw bytes use the platform default charset.
            content = GzipUtil.compress(jsonData);
            reqBuilder.addHeader("Content-Encoding", "gzip");
        } else {
            content = jsonData.getBytes();
        }
        if (isCommGZip) {
            // Because this header is added by hand, OkHttp will not decompress the reply itself,
            // so execute gunzips it when isCommGZip is true.
            reqBuilder.addHeader("Accept-Encoding", "gzip");
        }
        if (isEncrypt) {
            String key = StrategyManager.getInstance(context).getSecretKey();
            // Without a secret key, nothing is sent and null is returned.
            if (TextUtils.isEmpty(key)) {
                LogUtil.d(TAG, "key is empty, return null");
                return null;
            }

            AESUtil aesUtil = new AESUtil(key);
            byte[] encryptData = aesUtil.encrypt(content);

            // body layout: total length (payload + 8-byte header), key id, encrypted payload
            byte[] position = int2byte(8 + encryptData.length);
            // Example: a 100-byte ciphertext gives a length field of 108, written as bytes 6C 00
            // 00 00, and a 108-byte body: 4 length bytes, 4 key-id bytes and 100 payload bytes.
            byte[] secretKeyId = int2byte(StrategyManager.getInstance(context).getSecretKeyID());
            content = new byte[position.length + secretKeyId.length + encryptData.length];
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                System.arraycopy(position, 0, content, 0, position.length);
                System.arraycopy(secretKeyId, 0, content, position.length, secretKeyId.length);
                System.arraycopy(encryptData, 0, content, position.length + secretKeyId.length, encryptData.length);
            } else {
                System.arraycopy(position, 0, content, 0, position.length);
                System.arraycopy(secretKeyId, 0, content, position.length, secretKeyId.length);
                System.arraycopy(encryptData, 0, content, position.length + secretKeyId.length, encryptData.length);
            }
        }
        // A null media type leaves the body untyped; Content-Type is supplied as an explicit
        // header on the next line instead.
        RequestBody body = RequestBody.create(null, content);
        reqBuilder.addHeader("Content-Type", "text/json; charset=UTF-8");
        return execute(reqBuilder.url(url).post(body).build(), isCommGZip);
    }

    static String doGet(String url, Map<String, String> params, Map<String, String> headers) {
        LogUtil.d(TAG, "doGet() begin, url=%s", url);
        LogUtil.d(TAG, "doGet() params=%s", params);
        LogUtil.d(TAG, "doGet() header=%s", headers);
        try {
            HttpUrl httpUrl = HttpUrl.parse(url);
            // HttpUrl.parse returns null for a malformed or non-HTTP URL, which is reported as an
            // empty string rather than null.
            if (httpUrl == null) {
                return "";
            }
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> stringStringEntry : params.entrySet()) {
                    urlBuilder.addQueryParameter(stringStringEntry.getKey(), stringStringEntry.getValue());
                }
            }
            Request.Builder builder = new Request.Builder();
            if (headers != null) {
                // Headers.of replaces any headers already on the builder, and Content-Type is
                // appended afterwards, so it is always present.
                builder.headers(Headers.of(headers));
            }
            builder.addHeader("Content-Type", "application/json");
            return execute(builder.url(urlBuilder.build()).get().build(), false);
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception: " + e);
            return "";
        }
    }

    static String doPostFile(Map<String, String> headers, String url, File file, String metaName) {
        LogUtil.d(TAG, "doPostFile() begin, url=%s", url);
        // A blank URL or a missing file returns null before any request is built.
        if (TextUtils.isEmpty(url) || file == null || !file.exists()) {
            LogUtil.d(TAG, "doPostFile()-- params error, return");
            return null;
        }
        MediaType type = MediaType.parse("application/octet-stream");
        RequestBody fileBody = RequestBody.create(type, file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(metaName, file.getName(), fileBody)
                .build();
        // Caller headers, when given, are applied with Headers.of, which rejects null names or
        // values by throwing.
        Request.Builder builder = headers == null ? new Request.Builder().url(url).post(requestBody) : new Request.Builder()
                .headers(Headers.of(headers))
                .url(url)
                .post(requestBody);
        return execute(builder.build(), false);
    }

    private static String execute(Request request, boolean isCommGZip) {
        String recordExecuteResult = null;
        try {
            // The status code is not checked, so the body of any response is returned and callers
            // judge it by its content.
            Response sendResponse = sOkHttpClient.newCall(request).execute();
            if (isCommGZip) {
                // The whole body is read as bytes and decompressed; any IOException from the call
                // or the read leaves the result null.
                recordExecuteResult = GzipUtil.uncompress(sendResponse.body().bytes());
            } else {
                recordExecuteResult = sendResponse.body().string();
            }
            LogUtil.d(TAG, "recordExecute() end result: %s", recordExecuteResult);
        } catch (IOException e) {
            LogUtil.e(TAG, "doPostFile()--IOException: " + e);
        }
        return recordExecuteResult;
    }

    /**
     * Writes the int little-endian, so 108 becomes {0x6C, 0x00, 0x00, 0x00}; the top byte uses an
     * unsigned shift and each value is masked or truncated to 8 bits.
     */
    private static byte[] int2byte(int res) {
        byte[] targets = new byte[]{
                (byte) (res & 0xff),
                (byte) (res >> 8 & 0xff),
                (byte) (res >> 16 & 0xff),
                (byte) (res >>> 24)};
        return targets;
    }
}
