/*
 * Makes blocking HTTPS requests and returns the response body as a string. It also offers a check
 * for a carrier proxy. SendAndWaitResponse opens the connection with 30-second timeouts and a JSON
 * content type, plus any headers from HeaderInfoHelper. It then reads the body through
 * BaseHelper.convertStreamToString. Failures produce null instead of an exception.
 */
package com.customer.feedback.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.customer.feedback.sdk.util.HeaderInfoHelper;
import com.customer.feedback.sdk.util.LogUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class NetworkManager {
    private static final String TAG = NetworkManager.class.getName();

    /**
     * Set only by detectProxy and never reset, so a later call on a non-mobile network returns the
     * proxy found earlier, or null if none was found.
     */
    Proxy mProxy = null;
    Context mContext;

    /**
     * Both timeouts are 30 * 1000 ms, which is 30 seconds.
     */
    private int connectTimeout = 30 * 1000;
    private int readTimeout = 30 * 1000;

    public NetworkManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * A proxy is built only when the active network is available, is a mobile connection, and the
     * system reports a default proxy host.
     */
    public Proxy detectProxy() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isAvailable() && (ni.getType() == ConnectivityManager.TYPE_MOBILE)) {
            String proxyHost = android.net.Proxy.getDefaultHost();
            int port = android.net.Proxy.getDefaultPort();
            if (proxyHost != null) {
                InetSocketAddress sa = new InetSocketAddress(proxyHost, port);
                mProxy = new Proxy(Proxy.Type.HTTP, sa);
                return mProxy;
            }
        }
        return mProxy;
    }

    /**
     * Blocks until the body is read, so callers run it off the main thread. The URL must be https,
     * because the connection is cast to HttpsURLConnection. An IOException, including one from an
     * error status, returns null.
     */
    public String SendAndWaitResponse(String Url, Context context) {
        HttpsURLConnection connection = null;
        String responseContent = null;
        try {

            URL url = new URL(Url);
            connection = (HttpsURLConnection) url.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-type", "application/json");
            // The flag true is passed to HeaderInfoHelper. A null map means no extra headers are
            // added.
            Map<String, String> mapHeader = HeaderInfoHelper.getHeader(mContext, true);
            if (mapHeader != null) {
                for (String key : mapHeader.keySet()) {
                    connection.addRequestProperty(key, mapHeader.get(key));
                }
            }
            connection.connect();

            responseContent = BaseHelper.convertStreamToString(connection.getInputStream());
        } catch (IOException e) {
            LogUtil.e(TAG,"SendAndWaitResponse IOException："+e);
        } finally {
            // The connection is disconnected on both success and failure, after the body has been
            // read.
            if (null != connection) {
                connection.disconnect();
            }
        }
        return responseContent;
    }


}
