/*
 * Wraps each OkHttp call in an encrypted exchange: the request body and device header are
 * encrypted with the current security keys, the reply is decrypted, and failures escalate to a
 * retry and then a plain-JSON resend. intercept drives the flow, calling encryptRequest to build
 * each outgoing request and decryptResponse to turn the reply into plain text or mark it with the
 * internal code 5222. Keys are read from and written back to SecurityProtocolManager, and the last
 * signature headers are kept in fields so decryptResponse can check a 222 reply against them. Log
 * lines are queued during the call and flushed by printLog at the end; intercept is synchronized
 * because these fields are shared by every call on one instance.
 */
package com.heytap.accountsdk.net.security.interceptor;

import android.text.TextUtils;

import com.heytap.accountsdk.net.security.request.HeaderConstant;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.security.DeviceSecurityHeader;
import com.platform.usercenter.common.security.SecurityProtocolManager;
import com.platform.usercenter.common.security.SecurityProtocolManager.SecurityKeys;
import com.platform.usercenter.common.security.UCHeaderHelperV2;
import com.platform.usercenter.tools.MD5Util;
import com.platform.usercenter.support.security.RsaCoder;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.LinkedList;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * 新版网络大集中的加密策略拦截， 供okhttp调用
 */
public class UCSecurityRequestInterceptor implements Interceptor {
    private static final String TAG = "SecurityRequest";
    private static final String KEY_SECURITY_ACCEPT = "application/encrypted-json";
    private static final String HEADER_SECURITY_CONTENT_TYPE = "application/encrypted-json";
    private static final String FORMAT_CONTENT_TYPE = "%s; charset=%s";
    public static final String HEADER_X_SIGNTRUE = "X-Signature";
    public static final String HEADER_X_PROTOCOL_VERSION = "X-Protocol-Version";
    public static final String HEADER_PROTOCOL_VERSION = "1.0";
    //服务端解密失败时返回的状态码
    private static final int STATUS_CODE_DECRYPT_FAIL = 222;
    private static final String HEADER_X_SESSION_TICKET = "X-Session-Ticket";
    //解密失败
    private static final int DECRYPT_FAIL_CODE = 5222;
    /**
     * Rebuilt from the request path on every intercept call and used as the log tag by printLog.
     */
    private String TAG_SUFFIX = TAG;
    /**
     * Encrypted X-Security and X-Safety values from the most recent encryptRequest, hashed by
     * decryptResponse to verify a 222 reply's X-Signature; they keep their previous values when
     * the device header is empty.
     */
    private String mHeaderSigntrueV1;
    private String mHeaderSigntrueV2;

    /**
     * Collects log lines over one intercept call; printLog drains it at the end.
     */
    private final LogQueue mLogs = new LogQueue();

    /**
     * The type Log queue.
     */
    static final class LogQueue extends LinkedList<String> {
        private LogQueue() {
        }

        @Override
        public final boolean offer(String log) {
            return super.offer(log);
        }
    }

    @Override
    public synchronized Response intercept(Chain chain) throws IOException {
        Request srcRequest = chain.request();

        TAG_SUFFIX = TAG + ":" + srcRequest.url().encodedPath();

        SecurityKeys securityKeys = SecurityProtocolManager.getInstance().getSecurityKeys();

        // Missing or unavailable keys are replaced by a new SecurityKeys instance, so the rest of
        // the method never works with null keys.
        if (securityKeys != null && securityKeys.available()) {
            mLogs.offer("has a Available securitykeys");
        } else {
            mLogs.offer("mSecurityKeys unAvailable and reset securitykeys");
            securityKeys = new SecurityKeys();
        }
        mLogs.offer(" RSA KEY =  " + securityKeys.mRSA);
        mLogs.offer(" SECURITY Ticket =  " + securityKeys.mSecurityTicket);

        Headers headers = srcRequest.headers();

        String mEncryptHeader = DeviceSecurityHeader.getDeviceSecurityHeader(BaseApp.mContext);
        // Both protocol versions carry the same device header; they differ only in encoding and in
        // the header names that carry it.
        String mEncryptHeaderV2 = mEncryptHeader;
        RequestBody encryptBody = srcRequest.body();

        mLogs.offer("=================request first time");
        Response srcResponse = chain.proceed(encryptRequest(srcRequest, encryptBody, headers, mEncryptHeader, mEncryptHeaderV2, securityKeys));
        Response desResponse = decryptResponse(srcResponse, securityKeys, mEncryptHeader, mEncryptHeaderV2);
        // Only a 5222 result leads to a retry; any other failure, such as a 4xx or 5xx, is
        // returned as it is.
        if (!success(desResponse)) {
            if (desResponse.code() == DECRYPT_FAIL_CODE) {
                mLogs.offer("=================request second time");
                // Clearing the shared keys keeps the failing set from being reused by later calls;
                // the retry uses a freshly built set.
                SecurityProtocolManager.getInstance().clearSecurityKeys();
                SecurityKeys retrySecurityKeys = new SecurityKeys();
                mLogs.offer("retry RSA KEY =  " + retrySecurityKeys.mRSA);
                mLogs.offer("retry SECURITY Ticket =  " + retrySecurityKeys.mSecurityTicket);

                desResponse = decryptResponse(chain.proceed(encryptRequest(srcRequest, encryptBody, headers, mEncryptHeader, mEncryptHeaderV2, retrySecurityKeys)),
                        retrySecurityKeys, mEncryptHeader, mEncryptHeaderV2);
                // The first response is closed once it is replaced, so its connection is released.
                srcResponse.close();
                srcResponse = desResponse;
                if (!success(desResponse)) {
                    if (desResponse.code() == DECRYPT_FAIL_CODE) {
                        mLogs.offer("=================request downgrade time");
                        SecurityProtocolManager.getInstance().clearSecurityKeys();
                        srcResponse.close();
                        // The last resort sends the original body in plain text with Accept set to
                        // JSON, and its reply is passed on without decryption.
                        srcResponse = chain
                                .proceed(
                                        srcRequest.newBuilder()
                                                .header(HeaderConstant.HEAD_KEY_ACCEPT, HeaderConstant.HEAD_VALUES_APPLICATION_JSON)
                                                .post(RequestBody.create(MediaType.parse(formatContentType(false)), bodyToString(encryptBody)))
                                                .build()
                                );
                    }
                } else {
                    srcResponse = desResponse;
                }
            }
        } else {
            srcResponse = desResponse;
        }

        // Logs are flushed once, whichever path produced the result.
        printLog();
        return srcResponse;
    }

    /**
     * Security headers are added only when the device header is non-empty, but the body is always
     * encrypted and sent with the encrypted content type, so the result is always a POST.
     */
    private Request encryptRequest(Request mRequest, RequestBody body, Headers headers, String mEncryptHeader, String mEncryptHeaderV2, SecurityKeys securityKeys) throws IOException {
        Headers.Builder builder = headers.newBuilder();
        if (!TextUtils.isEmpty(mEncryptHeader)) {
            String encryptHeader = securityKeys.encrypt(mEncryptHeader);
            mHeaderSigntrueV1 = encryptHeader;
            // Only the v2 value is URL-encoded in UTF-8 before it is placed in a header.
            String encryptXSecurityV2 = URLEncoder.encode(securityKeys.encrypt(mEncryptHeaderV2), HeaderConstant.FORMAT_UTF_8);
            mHeaderSigntrueV2 = encryptXSecurityV2;
            mLogs.offer("X-Security encryptHeader encrypt  = " + encryptHeader);
            mLogs.offer("X-Safty encryptXSecurityV2 encrypt  = " + encryptXSecurityV2);
            builder.set(HeaderConstant.HEAD_KEY_ACCEPT, KEY_SECURITY_ACCEPT);
            checkAndSetProtocolV1(builder, encryptHeader, securityKeys);
            checkAndSetProtocolV2(builder, encryptXSecurityV2, securityKeys);
            mRequest = mRequest.newBuilder().headers(builder.build()).build();
        }

        // The body is serialized again on every attempt, so the same RequestBody must be writable
        // more than once.
        String encryptBody = securityKeys.encrypt(bodyToString(body));
        mLogs.offer("encryptBody encrypt = " + encryptBody);

        return mRequest.newBuilder().post(RequestBody.create(MediaType.parse(formatContentType(true)), encryptBody)).build();
    }

    /**
     * Each value is set only when checkNameAndValue accepts it, so an illegal value is dropped
     * instead of making OkHttp reject the request; the version header is always set.
     */
    private void checkAndSetProtocolV2(Headers.Builder builder, String encryptXSecurityV2, SecurityKeys securityKeys) {
        //v2:普通的X-Protocol传递
        if (checkNameAndValue("X-Safety", encryptXSecurityV2)) {
            builder.set("X-Safety", encryptXSecurityV2);
        }

        String value = UCHeaderHelperV2.HeaderXProtocol.buildHeader(BaseApp.mContext,
                securityKeys.mRSA, securityKeys.mSecurityTicket);
        if (checkNameAndValue("X-Protocol", value)) {
            builder.set("X-Protocol", value);
        }
        builder.set("X-Protocol-Ver", "1.0");
    }

    /**
     * Sets X-Security, X-Key with the RSA value and X-Session-Ticket, skipping any that is null or
     * has disallowed characters, plus the fixed protocol version.
     */
    private void checkAndSetProtocolV1(Headers.Builder builder, String encryptHeader, SecurityKeys securityKeys) {
        //v1版本特性： 数据传递的X-Security
        if (checkNameAndValue("X-Security", encryptHeader)) {
            builder.set("X-Security", encryptHeader);
        }

        if (checkNameAndValue("X-Key", securityKeys.mRSA)) {
            builder.set("X-Key", securityKeys.mRSA);
        }

        if (checkNameAndValue(HEADER_X_SESSION_TICKET, securityKeys.mSecurityTicket)) {
            builder.set(HEADER_X_SESSION_TICKET, securityKeys.mSecurityTicket);
        }
        builder.set(HEADER_X_PROTOCOL_VERSION, HEADER_PROTOCOL_VERSION);
    }

    /**
     * Returns a response with a plain-text body on success, one recoded to 5222 when decryption
     * fails or a 222 reply carries a verified signature, and otherwise the input unchanged.
     */
    private Response decryptResponse(Response srcResponse, SecurityKeys securityKeys, String mEncryptHeader, String mEncryptHeaderV2) {
        Headers headers = srcResponse.headers();
        ResponseBody body = srcResponse.body();
        if (success(srcResponse)) {
            String source = null;
            try {
                // Reading consumes the body, so a new body is built below; on IOException source
                // stays null and decrypt is given null.
                source = srcResponse.body().string();
            } catch (IOException e) {
                mLogs.offer("decryptResponse srcResponse.body().string() IOException = ");
                e.printStackTrace();
            }

            mLogs.offer("decryptResponse source = " + source);

            // A ticket sent by the server replaces the one in the keys before decrypting and
            // before the keys are saved.
            if (headers != null && !TextUtils.isEmpty(headers.get(HEADER_X_SESSION_TICKET))) {
                mLogs.offer("decryptResponse parserSecurityTicketHeader = " + headers.get(HEADER_X_SESSION_TICKET));
                securityKeys.mSecurityTicket = headers.get(HEADER_X_SESSION_TICKET);
            }

            String dest = securityKeys.decrypt(source);
            // An empty or null decrypt result is treated as a key mismatch.
            if (TextUtils.isEmpty(dest)) {
                mLogs.offer("decryptResponse decrypt fail and throw SecurityDecryptError");
                srcResponse = srcResponse.newBuilder().code(DECRYPT_FAIL_CODE).build();
            } else {
                // Keys are stored back only after a successful decrypt, so an updated ticket
                // carries over to later calls.
                SecurityProtocolManager.getInstance().setSecurityKeys(securityKeys);
                // The original content type is kept while the body becomes the decrypted text.
                srcResponse = srcResponse.newBuilder().body(ResponseBody.create(body.contentType(), dest)).build();
            }
        } else {
            // A 222 with no X-Signature header, or with one that fails verification, is returned
            // unchanged, so intercept does not retry it.
            if ((srcResponse.code() == STATUS_CODE_DECRYPT_FAIL) && headers != null && !TextUtils.isEmpty(headers.get(UCSecurityRequestInterceptor.HEADER_X_SIGNTRUE))) {
                String signture = headers.get(UCSecurityRequestInterceptor.HEADER_X_SIGNTRUE);
                // The signature is checked against the MD5 hex of each protocol's encrypted
                // header; a match on either marks the reply as a decrypt failure.
                String mEncryptHeaderMd5 = MD5Util.md5Hex(mHeaderSigntrueV1);
                String mEncryptHeaderMd5V2 = MD5Util.md5Hex(mHeaderSigntrueV2);
                if (RsaCoder.doCheck(mEncryptHeaderMd5, signture, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDpgSW5VkZ6/xvh+wMXezrOokNdiupuvuMj4RVJy44byWDupl4H37z907A26RVdFzMeyLUQB4rsDIaXdxCODlljWW+/K96uF5MsDtOFUBw7VlOclIjcYTv/YDQEul8JoXoOuy1Yf3b5sbTpTuVTcl97tAuLJ8PoGe2K7N3B1eUQqQIDAQAB")
                        || RsaCoder.doCheck(mEncryptHeaderMd5V2, signture, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDpgSW5VkZ6/xvh+wMXezrOokNdiupuvuMj4RVJy44byWDupl4H37z907A26RVdFzMeyLUQB4rsDIaXdxCODlljWW+/K96uF5MsDtOFUBw7VlOclIjcYTv/YDQEul8JoXoOuy1Yf3b5sbTpTuVTcl97tAuLJ8PoGe2K7N3B1eUQqQIDAQAB")) {
                    mLogs.offer("parseNetworkResponse receive statuscode " + STATUS_CODE_DECRYPT_FAIL + " and verify signture success , throw SecurityDecryptError");
                    srcResponse = srcResponse.newBuilder().code(DECRYPT_FAIL_CODE).build();
                } else {
                    mLogs.offer("decryptResponse receive statuscode " + STATUS_CODE_DECRYPT_FAIL + " signture = " + signture);
                    mLogs.offer("decryptResponse receive statuscode " + STATUS_CODE_DECRYPT_FAIL + " mEncryptHeader  = " + mEncryptHeader);
                    mLogs.offer("decryptResponse receive statuscode " + STATUS_CODE_DECRYPT_FAIL + " mEncryptHeader md5  = " + mEncryptHeaderMd5);
                    mLogs.offer("decryptResponse receive statuscode " + STATUS_CODE_DECRYPT_FAIL + " and verify signture fail");
                }
            }
        }
        return srcResponse;
    }
    /**
     * Because 222 is in the 2xx range, isSuccessful alone would accept it; the extra check treats
     * it as a failure.
     */
    private boolean success(Response srcResponse) {
        return srcResponse != null && srcResponse.isSuccessful() && (srcResponse.code() != STATUS_CODE_DECRYPT_FAIL);
    }

    //校验请求头的名称和值是否合法
    public boolean checkNameAndValue(String name, String value) {
        return HeaderConstant.checkNameAndValue(name, value);
    }

    /**
     * Requestbody to string string.
     *
     * @param requestbody the requestbody
     * @return the string
     */
    private static String bodyToString(final RequestBody requestbody) {
        // Returns null if writing fails; a null requestbody throws NullPointerException, which is
        // not caught here.
        try {
            final Buffer buffer = new Buffer();
            requestbody.writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判断是否为需要加密的方式
     *
     * @param encryptEnable false:明文传输  true:加密传输
     * @return java.lang.String
     */
    public String formatContentType(boolean encryptEnable) {
        // For example, true gives "application/encrypted-json; charset=UTF-8" and false gives
        // "application/json; charset=UTF-8".
        return String.format(
                FORMAT_CONTENT_TYPE
                , (encryptEnable ? KEY_SECURITY_ACCEPT : HeaderConstant.HEAD_VALUES_APPLICATION_JSON)
                , HeaderConstant.FORMAT_UTF_8
        );
    }

    protected void printLog() {
        try {
            for (int i = 0; i < (mLogs.size() + 1); i++) {
                // The empty-string prefix turns a null from poll into the text "null" instead of
                // passing null to the logger.
                UCLogUtil.i(TAG_SUFFIX, "" + mLogs.poll());
            }
        } catch (Exception e) {
        }
    }

}
