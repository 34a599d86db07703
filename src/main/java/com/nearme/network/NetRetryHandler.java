package com.nearme.network;

import android.net.Uri;
import android.text.TextUtils;

import com.nearme.network.exception.BaseDALException;
import com.nearme.network.interceptor2.UrlResolver;
import com.nearme.network.internal.NetRequest;
import com.nearme.network.internal.RetryHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;

/**
 * 网络异常重试，异常类型扩展
 */
public final class NetRetryHandler implements RetryHandler {

    /**
     * With both counters at 1, the first failure retries once and the second rethrows.
     */
    private int maxRetries = 1;
    private int attemptCount = 1;

    public NetRetryHandler() {
    }

    @Override
    public final void onRetryFailed(NetRequest request, BaseDALException exception) throws BaseDALException {
        if (this.attemptCount++ > this.maxRetries) {
            throw exception;
        }
        if (request != null) {
            // Only an absolute http or https URL ending in one of these image extensions is
            // skipped; a query string after the extension defeats the match.
            if (request.getUrl().matches("https?://.+\\.(jpg|gif|png|JPG|webp|PNG)")) {
                //不处理图片
                throw exception;
            }
        } else {
            throw exception;
        }
        Throwable cause = exception.getCause();
        // IOException already covers every listed type except TimeoutException, so the other
        // checks only document intent. The cause must be one of them to retry.
        if (!((cause instanceof IOException) ||
                (cause instanceof ConnectException) ||
                (cause instanceof SocketException) ||
                (cause instanceof FileNotFoundException) ||
                (cause instanceof SocketTimeoutException) ||
                (cause instanceof TimeoutException) ||
                (cause instanceof UnknownHostException) ||
                /**
                 * Thrown to indicate that there is an error in the underlying protocol, such as a TCP error.
                 */
                (cause instanceof ProtocolException) ||
                /**
                 * Thrown to indicate that an HTTP request needs to be retried but cannot be retried automatically, due to streaming operation.
                 */
                (cause instanceof HttpRetryException) ||
                /**
                 * Base class for SSL exceptions.
                 */
                (cause instanceof SSLException) ||
                /**
                 * The exception that is thrown when a handshake could not be completed because of a failure in the handshake protocol initiated by the SSLSocket class.
                 */
                (cause instanceof SSLHandshakeException) ||
                /**
                 * The exception that is thrown when an error occurs during the handshaking protocol or during connection.
                 */
                (cause instanceof SSLProtocolException))) {
            throw exception;
        }
        String httpdnsUrl = UrlResolver.resolve(request.getUrl());
        if (TextUtils.isEmpty(httpdnsUrl)) {
            throw exception;
        }
        // Keeps the original hostname in the host header, then points the request at the
        // HTTPDNS-resolved URL for the retry.
        request.addHeader("host", Uri.parse(request.getUrl()).getHost());
        request.setUrl(httpdnsUrl);
    }
}
