/*
 * Provides the HTTP helpers for the upgrade check. sendUpgradeRequest appends the query string,
 * gets a connection from openConnection, adds signed headers, performs a GET and wraps the status
 * code and UTF-8 body in an HttpResponse. openConnection picks its TLS setup from
 * DebugConfig.enabled. Outside debug mode it lazily builds one shared trust manager that wraps the
 * platform default. It installs that manager as the default HttpsURLConnection socket factory for
 * the whole process, so every later HTTPS connection uses it. isNetworkAvailable checks the active
 * network through ConnectivityManager.
 */
package com.heytap.upgrade.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.upgrade.util.net.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpUtils {
    /**
     * Initialising the factory with a null KeyStore loads the platform's default trusted
     * certificates. Any result other than exactly one X509TrustManager throws
     * IllegalStateException, and a GeneralSecurityException becomes an AssertionError, so callers
     * get either that single manager or an unchecked error.
     */
    private static X509TrustManager getDefaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            } else {
                return (X509TrustManager) trustManagers[0];
            }
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }

    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1. An IOException is
     * printed and treated as end of stream, so a failed read yields the bytes read so far instead
     * of throwing. The stream is closed afterwards.
     */
    private static byte[] readStream(InputStream inStream) {
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while (len != -1) {
            try {
                len = inStream.read(buffer);
            } catch (IOException e) {
                e.printStackTrace();
                len = -1;
            }

            if (len != -1) {
                outstream.write(buffer, 0, len);
            }
        }

        if (inStream != null) {
            try {
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return outstream.toByteArray();
    }

    /**
     * Sends the signed upgrade GET request.
     *
     * @param url     request url
     * @param param   query string
     * @param ssoId   ssoId
     * @param openId  openId
     * @return HttpResponse
     * @throws IOException when the request fails
     */
    public static HttpResponse sendUpgradeRequest(String url, String param, String ssoId, String openId) throws Exception {
        HttpResponse sendResponse = null;
        HttpURLConnection conn = null;
        // A null or empty param leaves the URL unchanged. Otherwise spaces are stripped, and the
        // same stripped text is used in the signed string below, so "a=1 &b=2" is sent and signed
        // as "a=1&b=2".
        if (param != null && !(param.equals(""))) {
            param = param.replace(" ", "");
            url = url + "?" + param;
        }
        conn = openConnection(url);

        String oak = "YOUR_APP_KEY";
        // Current epoch time in milliseconds as decimal text; the same value goes into the t
        // header and the signed string, so the server can recompute the signature.
        String t = System.currentTimeMillis() + "";
        String ch = "2401";
        String sign = "";
        String secretKey = "YOUR_APP_SECRET";
        // The signed source is secretKey, then the timestamp, the fixed path and the query, and
        // its own length is appended before digesting. For example, a 40-character strsrc is
        // digested as strsrc followed by "40". A null param is rendered as the text null, because
        // Java concatenation writes null that way.
        String strsrc = secretKey + t + "/upgrade/v3/inner" + param;
        sign = CommonUtils.digest((strsrc + strsrc.length()).getBytes());

        conn.setRequestProperty("oak", oak);
        conn.setRequestProperty("t", t);
        conn.setRequestProperty("ch", ch);
        conn.setRequestProperty("sign", sign);

        // openId takes precedence. When both ids are present only the openId header is sent and id
        // is omitted, and with neither present no identity header is added.
        if (!TextUtils.isEmpty(openId)) {
            conn.setRequestProperty("openId", openId);
        }
        else if (!TextUtils.isEmpty(ssoId)) {
            conn.setRequestProperty("id", ssoId);
        }

        conn.setRequestMethod("GET");
        conn.setDoInput(true);

        DebugLog.logDebug("url:" + url);
        DebugLog.logDebug("oak:" + oak);
        DebugLog.logDebug("t:" + t);
        DebugLog.logDebug("ch:" + ch);
        DebugLog.logDebug("sign:" + sign);

        try {
            // For an error status, getInputStream throws an IOException, which is printed and
            // rethrown. Callers therefore get an HttpResponse only when the body stream opens.
            conn.connect();
            DebugLog.logDebug("getResponseCode:" + conn.getResponseCode());
            byte[] buff = readStream(conn.getInputStream());
            // The body is decoded as UTF-8 whatever charset the server declares.
            String response = new String(buff, "utf-8");
            sendResponse = new HttpResponse();
            sendResponse.statusCode = conn.getResponseCode();
            sendResponse.body = response;

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing and disconnecting share one try, so an exception from either is printed and
            // does not replace the request's result or exception.
            if (conn != null) {
                try {
                    conn.getInputStream().close();
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // sendResponse is non-null here because any IOException above has already been rethrown.
        DebugLog.logDebug("get statusCode=" + sendResponse.statusCode);
        DebugLog.logDebug("get response=" + sendResponse.body);
        return sendResponse;
    }

    /**
     * Created at most once under the class lock in openConnection, then reused by every non-debug
     * connection.
     */
    private static TrustManager trustManager;
    /**
     * Returns an unconnected HttpURLConnection with 30-second connect and read timeouts. The
     * caller sets headers and method, then connects and disconnects. Debug mode configures each
     * HTTPS connection on its own, while other calls put the shared trust manager into a new TLS
     * context whose factory becomes the global default. Setup failures are printed, and the
     * connection still opens with whatever defaults were already in place.
     */
    public static HttpURLConnection openConnection(String url) throws IOException {
        // ssl
        URL buildUrl = new URL(url);
        SSLSocketFactory debugFactory = null;
        if (DebugConfig.enabled) {
            try {
                SSLContext sslcontext = SSLContext.getInstance("TLS");
                sslcontext.init(null, new TrustManager[]{new TrustAllManager()}, new SecureRandom());
                debugFactory = sslcontext.getSocketFactory();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            try {
                SSLContext sslcontext = SSLContext.getInstance("TLS");
                // The unlocked null check skips locking once the manager exists, and the second
                // check inside the lock keeps two racing threads from each building one.
                if (trustManager == null) {
                    synchronized (HttpUtils.class) {
                        if (trustManager == null) {
                            trustManager = new WrappedTrustManager(getDefaultTrustManager());
                        }
                    }
                }
                // A null SecureRandom lets the TLS provider use its default source of randomness.
                sslcontext.init(null, new TrustManager[]{trustManager}, null);
                HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        HttpURLConnection conn = (HttpURLConnection) buildUrl.openConnection();
        // Only HTTPS connections can take the debug factory, so plain HTTP URLs are returned as
        // opened.
        if (debugFactory != null && conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(debugFactory);
            ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        }
        // 30 * 1000 ms gives 30 seconds each for connecting and for each read.
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(30 * 1000);
        return conn;
    }

    /**
     * Returns true only when a ConnectivityManager exists and its active network is connected or
     * connecting and available. A null context, a missing service or no active network all yield
     * false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            Log.w("upgrade", "context is null");
            return false;
        }
        boolean flag = false;
        ConnectivityManager connectivitymanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivitymanager != null) {
            NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isConnectedOrConnecting() && networkinfo.isAvailable())
                flag = true;
        }
        return flag;
    }

    static final class TrustAllManager implements X509TrustManager {
        /**
         * The private constructor limits creation to the enclosing HttpUtils, which uses it only
         * when DebugConfig.enabled is set.
         */
        private TrustAllManager() {
        }

        @Override
        public final void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        }

        @Override
        public final void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        }

        @Override
        public final X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
