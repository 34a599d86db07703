/*
 * A string request that runs an encrypted exchange. getBody and getHeaders encrypt the body and
 * the X-Security header with the current SecurityKeys and add key, session-ticket, accept and
 * protocol-version headers, and parseNetworkResponse decrypts the reply. A SecurityDecryptError
 * moves mRetryType from 0 to 1, resending the same request with fresh keys, then from 1 to 2,
 * resending it as plain JSON; other errors, and one at type 2, are delivered. Keys that decrypted
 * a reply are saved to SecurityProtocolManager, and log lines collect in a LogQueue that is
 * printed once the request delivers.
 */
package com.platform.usercenter.support.network.proto;

import com.platform.usercenter.common.security.SecurityProtocolManager;

import android.text.TextUtils;

import com.platform.usercenter.common.constants.EnvConstantManager;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.support.net.toolbox.NetworkError;
import com.platform.usercenter.support.net.toolbox.NetworkResponse;
import com.platform.usercenter.support.net.toolbox.ParseError;
import com.platform.usercenter.support.net.toolbox.PerformError;
import com.platform.usercenter.support.net.toolbox.Request;
import com.platform.usercenter.support.net.toolbox.RequestManager;
import com.platform.usercenter.support.net.toolbox.Response;
import com.platform.usercenter.support.net.toolbox.ServerError;
import com.platform.usercenter.support.net.toolbox.StringRequest;
import com.platform.usercenter.support.security.RsaCoder;
import com.platform.usercenter.tools.MD5Util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.Map;

public abstract class SecurityRequest extends StringRequest {

    private static final String KEY_SECURITY_ACCEPT = "application/encrypted-json";
    private static final String HEADER_SECURITY_CONTENT_TYPE = "application/encrypted-json";

    public static final String HEADER_X_KEY = "X-Key";
    public static final String HEADER_X_SIGNTRUE = "X-Signature";
    private static final String HEADER_X_SESSION_TICKET = "X-Session-Ticket";
    public static final String HEADER_X_PROTOCOL_VERSION = "X-Protocol-Version";
    public static final String HEADER_X_SECURITY = "X-Security";
    public static final String HEADER_PROTOCOL_VERSION = "2.0";

    /**
     * Status code that parseNetworkResponse routes to decryptFailStrategy instead of normal
     * decryption.
     */
    private static final int STATUS_CODE_DECRYPT_FAIL = 222;
    /**
     * Values of mRetryType; 0 means the first, encrypted attempt.
     */
    private static final int KEY_RETRY_TYPE_DECRYPT_FAIL = 1;
    private static final int KEY_RETRY_TYPE_DOWNGRDE = 2;

    private static final String FORMAT_CONTENT_TYPE = "%s; charset=%s";
    private static final String TAG = "SecurityRequest";
    /**
     * Log tag, extended with the URL path in the constructor: a URL with path /v1/login gives
     * "SecurityRequest:/v1/login". It stays "SecurityRequest" when the URL cannot be parsed.
     */
    private String TAG_SUFFIX = TAG;

    private final LogQueue mLogs = new LogQueue();

    /**
     * Subclasses return the plain headers; the map must be non-null and mutable, because
     * encryptHeader reads and overwrites entries in it.
     */
    abstract Map<String, String> buildRequestHeader();

    /**
     * Plain body text; getBody encrypts it unless the request has been downgraded.
     */
    protected abstract String getRequestBody();

    /**
     * Retry state, changed only by retryByType: 0 for the first attempt, 1 when resent with fresh
     * keys, 2 when resent without encryption.
     */
    private int mRetryType = 0;
    /**
     * Keys for this request; both retry paths replace them with a fresh instance.
     */
    private SecurityProtocolManager.SecurityKeys mSecurityKeys;

    public SecurityRequest(String method, String url, Response.IResponseListener<String> listener) {
        super(method, url, listener);

        try {
            URL instance = new URL(url);
            TAG_SUFFIX = TAG + ":" + instance.getPath();
            mLogs.offer("======================>");
            mLogs.offer("======================>");
            mLogs.offer("======================>");
            mLogs.offer("======================>");
            mLogs.offer("======================>start security request url " + url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Reuses the keys held by SecurityProtocolManager when they report themselves available;
        // otherwise builds a new set for this request.
        mSecurityKeys = SecurityProtocolManager.getInstance().getSecurityKeys();
        if (mSecurityKeys == null || !mSecurityKeys.available()) {
            mLogs.offer("mSecurityKeys unAvailable and reset securitykeys");
            mSecurityKeys = new SecurityProtocolManager.SecurityKeys();
        } else {
            mLogs.offer("has a Available securitykeys");
        }
        mLogs.offer(" RSA KEY =  " + mSecurityKeys.mRSA);
        mLogs.offer(" SECURITY Ticket =  " + mSecurityKeys.mSecurityTicket);
    }

    @Override
    public byte[] getBody() {
        return encryptBody(getRequestBody());
    }

    private byte[] encryptBody(String source) {
        // Downgraded requests and empty bodies are sent as plain bytes; a null source gives a null
        // body.
        if (isRetryTypeOfDownGrade() || TextUtils.isEmpty(source)) {
            mLogs.offer("normal body source  = " + source + ", mDownGradeRetry = " + isRetryTypeOfDownGrade());
            return source == null ? null : source.getBytes();
        }

        String encrypt = mSecurityKeys.encrypt(source);
        mLogs.offer("encryptBody encrypt = " + encrypt);
        // If encryption gives empty text, the body is null rather than an empty payload.
        if (TextUtils.isEmpty(encrypt)) {
            return null;
        }
        return encrypt.getBytes();
    }

    /**
     * The X-Security value as sent, encrypted unless the request is downgraded or the value is
     * empty; decryptFailStrategy hashes it to check the server's signature.
     */
    private String mEncryptHeader;

    /**
     * encrypt header
     *
     * @param headers original header
     * @return after encrypt headers
     */
    private Map<String, String> encryptHeader(Map<String, String> headers) {
        mEncryptHeader = headers.get(HEADER_X_SECURITY);
        // A downgraded request keeps X-Security in plain form and asks for plain JSON.
        if (isRetryTypeOfDownGrade()) {
            headers.put(HEADER_X_SECURITY, mEncryptHeader);
            headers.put(Request.Headers.HEAD_KEY_ACCEPT, "application/json");
        } else {
            // With no X-Security value, none of the security headers are added, only the protocol
            // version below.
            if (TextUtils.isEmpty(mEncryptHeader)) {
                // do nothing
            } else {
                mEncryptHeader = mSecurityKeys.encrypt(mEncryptHeader);
                mLogs.offer(HEADER_X_SECURITY + " encryptHeader encrypt  = " + mEncryptHeader);


                headers.put(HEADER_X_SECURITY, mEncryptHeader);
                headers.put(Request.Headers.HEAD_KEY_ACCEPT, KEY_SECURITY_ACCEPT);
                headers.put(HEADER_X_PROTOCOL_VERSION, HEADER_PROTOCOL_VERSION);
                // security protocol header
                headers.put(HEADER_X_KEY, mSecurityKeys.mRSA);
                headers.put(HEADER_X_SESSION_TICKET, mSecurityKeys.mSecurityTicket);
            }
        }

        // The protocol version is set in every mode, including downgrade.
        headers.put(HEADER_X_PROTOCOL_VERSION, HEADER_PROTOCOL_VERSION);
        if (EnvConstantManager.getInstance().DEBUG()) {
            mLogs.offer("X-Key = " + headers.get(HEADER_X_KEY));
            mLogs.offer("X-Session-Ticket = " + headers.get(HEADER_X_SESSION_TICKET));
            mLogs.offer("HEADER_X_SECURITY = " + headers.get(HEADER_X_SECURITY));
            mLogs.offer("HEADER_ACCEPT = " + headers.get(Request.Headers.HEAD_KEY_ACCEPT));
            mLogs.offer("HEADER_X_PROTOCOL_VERSION = " + headers.get(HEADER_X_PROTOCOL_VERSION));
        }
        return headers;
    }

    @Override
    public final Map<String, String> getHeaders() {
        // Headers are rebuilt and encrypted on each call from the current keys and retry state, so
        // a resent request carries its new keys or its downgraded form.
        Map<String, String> header = buildRequestHeader();
        return encryptHeader(header);
    }

    @Override
    public String getBodyContentType() {
        // a downgraded request is sent as plain json
        if (isRetryTypeOfDownGrade()) {
            // If getParamsEncoding returns UTF-8, this gives "application/json; charset=UTF-8",
            // while the line below gives "application/encrypted-json; charset=UTF-8".
            return String.format(FORMAT_CONTENT_TYPE, "application/json", getParamsEncoding());
        }
        return String.format(FORMAT_CONTENT_TYPE, HEADER_SECURITY_CONTENT_TYPE, getParamsEncoding());
    }

    @Override
    public final Response<String> parseNetworkResponse(NetworkResponse response) {
        // A null response becomes a NetworkError, which deliverError passes on without retrying.
        if (response == null) {
            mLogs.offer(" parseNetworkResponse response == null");
            return Response.error(new NetworkError());
        }
        Map<String, String> headers = response.headers;
        // Status 222 skips decryption and is judged by the signature header instead.
        if (response.statusCode == STATUS_CODE_DECRYPT_FAIL) {
            return decryptFailStrategy(response, headers);
        }
        return doDecryptStategy(response, headers);
    }

    private Response<String> doDecryptStategy(NetworkResponse response, Map<String, String> headers) {
        Response<String> stringResponse = super.parseNetworkResponse(response);
        mLogs.offer("parseNetworkResponse source = " + stringResponse.result);
        // A downgraded reply is returned as received, without reading the ticket or saving keys.
        if (isRetryTypeOfDownGrade()) {
            return Response.success(stringResponse.result);
        }

        // The session ticket from the response replaces the one in the keys before decrypting,
        // even if decryption then fails.
        if (headers != null && headers.containsKey(HEADER_X_SESSION_TICKET)) {
            mLogs.offer("parseNetworkResponse parserSecurityTicketHeader = " + headers.get(HEADER_X_SESSION_TICKET));
            mSecurityKeys.mSecurityTicket = headers.get(HEADER_X_SESSION_TICKET);
        }

        String result = mSecurityKeys.decrypt(stringResponse.result);
        if (TextUtils.isEmpty(result)) {
            mLogs.offer("parseNetworkResponse decrypt fail and throw SecurityDecryptError ; the aeskey = " + mSecurityKeys.mAES);
            // Only a first-attempt failure yields SecurityDecryptError, which deliverError turns
            // into a retry; on any retry the failure becomes a ParseError and is delivered.
            if (mRetryType <= 0) {
                return Response.error(new SecurityDecryptError(response));
            } else {
                // ParseError就不会产生其他重试
                return Response.error(new ParseError(response));
            }
        }

        // the keys decrypted the response, so keep them
        SecurityProtocolManager.getInstance().setSecurityKeys(mSecurityKeys);

        return Response.success(result);
    }

    private Response<String> decryptFailStrategy(NetworkResponse response, Map<String, String> headers) {
        // The server's X-Signature is checked against the MD5 hex of the X-Security value this
        // request sent. If it verifies, a SecurityDecryptError makes deliverError retry; a missing
        // or failing signature gives a ServerError, which is delivered without retry.
        if (headers != null && headers.containsKey(HEADER_X_SIGNTRUE)) {
            String signature = headers.get(HEADER_X_SIGNTRUE);
            String md5 = MD5Util.md5Hex(mEncryptHeader);

            if (RsaCoder.doCheck(md5, signature,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDpgSW5VkZ6/xvh+wMXezrOokNdiupuvuMj4RVJy44byWDupl4H37z907A26RVdFzMeyLUQB4rsDIaXdxCODlljWW+/K96uF5MsDtOFUBw7VlOclIjcYTv/YDQEul8JoXoOuy1Yf3b5sbTpTuVTcl97tAuLJ8PoGe2K7N3B1eUQqQIDAQAB")) {
                mLogs.offer("parseNetworkResponse receive statuscode " + STATUS_CODE_DECRYPT_FAIL + " and verify signture success , throw SecurityDecryptError");
                return Response.error(new SecurityDecryptError(response));
            } else {
                mLogs.offer("parseNetworkResponse receive statuscode " + STATUS_CODE_DECRYPT_FAIL + " signture = " + signature);
                mLogs.offer("parseNetworkResponse receive statuscode " + STATUS_CODE_DECRYPT_FAIL + " mEncryptHeader  = " + mEncryptHeader);
                mLogs.offer("parseNetworkResponse receive statuscode " + STATUS_CODE_DECRYPT_FAIL + " mEncryptHeader md5  = " + md5);
                mLogs.offer("parseNetworkResponse receive statuscode " + STATUS_CODE_DECRYPT_FAIL + " and verify signture fail , throw ServerError");
                return Response.error(new ServerError(response));
            }
        } else {
            mLogs.offer("parseNetworkResponse receive statuscode " + STATUS_CODE_DECRYPT_FAIL + " and none signture fail , throw ServerError");
            return Response.error(new ServerError(response));
        }
    }

    @Override
    public void deliverError(PerformError error) {
        // Trace: the first SecurityDecryptError (type 0) resends with fresh keys as type 1. A
        // second one, which at type 1 can only come from a verified 222, resends downgraded as
        // type 2, and a third is delivered. Returning early skips super.deliverError, so the
        // listener hears nothing until the retries end.
        if (error instanceof SecurityDecryptError) {
            // if using key data raiding cause decrypt fail then retry and do not
            // record the key
            if (mRetryType <= 0) {
                mLogs.offer("deliverError SecurityDecryptError 222 and retry by KEY_RETRY_TYPE_DECRYPT_FAIL");
                retryByType(this, KEY_RETRY_TYPE_DECRYPT_FAIL);
                return;
            } else if (isRetryTypeOfDecryptFail()) {
                // retry once if got an decrypt_fail error then trigger a
                // downgrade request
                mLogs.offer("deliverError SecurityDecryptError 222 and retry by KEY_RETRY_TYPE_DOWNGRDE");
                retryByType(this, KEY_RETRY_TYPE_DOWNGRDE);
                return;
            }
            mLogs.offer("deliverError SecurityDecryptError 222 and count not retry");
        }

        mLogs.offer("======================>end security request url " + getUrl());
        mLogs.offer("======================>");
        mLogs.offer("======================>");
        mLogs.offer("======================>");
        mLogs.offer("======================>");
        printLog();
        super.deliverError(error);
    }

    @Override
    public void deliverResponse(String response) {
        mLogs.offer("======================>end security request url " + getUrl());
        mLogs.offer("======================>");
        mLogs.offer("======================>");
        mLogs.offer("======================>");
        mLogs.offer("======================>");
        printLog();
        super.deliverResponse(response);
    }

    /**
     * Clears the keys stored in SecurityProtocolManager, gives this request a new SecurityKeys and
     * submits the same request object again; getBody and getHeaders then read the new keys.
     */
    private void retry(SecurityRequest req) {
        SecurityProtocolManager.getInstance().clearSecurityKeys();
        // retry request must create after destroy old one
        mSecurityKeys = new SecurityProtocolManager.SecurityKeys();
        mLogs.offer("retry RSA KEY =  " + mSecurityKeys.mRSA);
        RequestManager.getRequestProtocol().request(req);
    }

    private void retryByType(SecurityRequest req, int retryType) {
        // mRetryType is set before dispatch, so both the branch taken here and the rebuilt body
        // and headers see the new mode.
        mRetryType = retryType;
        if (isRetryTypeOfDecryptFail()) {
            retry(req);
        } else if (isRetryTypeOfDownGrade()) {
            downGrade(req);
        }
    }

    private boolean isRetryTypeOfDecryptFail() {
        return mRetryType == KEY_RETRY_TYPE_DECRYPT_FAIL;
    }

    private boolean isRetryTypeOfDownGrade() {
        return mRetryType == KEY_RETRY_TYPE_DOWNGRDE;
    }

    /**
     * Same reset as retry, but with mRetryType at 2 the resent request skips encryption of the
     * body and header and decryption of the reply.
     */
    private void downGrade(SecurityRequest req) {
        SecurityProtocolManager.getInstance().clearSecurityKeys();
        // retry request must create after destroy old one
        mSecurityKeys = new SecurityProtocolManager.SecurityKeys();
        RequestManager.getRequestProtocol().request(req);
    }

    /**
     * Raised for a first-attempt decryption failure or a verified 222 reply; deliverError consumes
     * it to trigger retries.
     */
    public static class SecurityDecryptError extends PerformError {
        public SecurityDecryptError(NetworkResponse response) {
            super(response);
            needCheckNetStatus = false;
        }
    }

    /**
     * Drains the queue at error level under TAG_SUFFIX; in release builds the queue is always
     * empty, so nothing is printed.
     */
    protected void printLog() {
        while (mLogs.size() > 0) {
            UCLogUtil.e(TAG_SUFFIX, mLogs.poll());
        }
    }

    /**
     * LinkedList whose offer stores lines only in debug builds.
     */
    final static class LogQueue extends LinkedList<String> {

        private LogQueue() {
        }

        // the log lines carry keys and session tickets, so they are kept in debug builds only
        @Override
        public final boolean offer(String e) {
            if (EnvConstantManager.getInstance().DEBUG()) {
                return super.offer(e);
            } else {
                // In release builds offer reports success without storing, so the size stays zero.
                return true;
            }
        }
    }

}
