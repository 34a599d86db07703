/*
 * Tracks a gateway command and version that the server sends in response headers and forwards
 * newer ones to HttpDns. handleResponse parses the two headers and loads the stored pair from
 * SharedPreferences on first use. When the server's version is the first seen or higher than the
 * stored one, it saves the pair and calls HttpDns.performGslb. The single instance comes from the
 * Singleton factory, and prefs must be assigned before a response carrying both headers arrives.
 * It also keeps a concurrent host-to-IP map and works out the host of a request.
 */
package com.nearme.network.gateway;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nearme.common.util.Singleton;
import com.nearme.network.httpdns.HttpDns;
import com.nearme.network.util.NetLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.internal.Util;

public final class GatewayState {


    /**
     * command types which gateway supports
     */
    public static int[] gatewayCommands = new int[]{
            0,
            1,
            2,
            3,
    };

    public SharedPreferences prefs;
    public Context context;

    /**
     * -1 means the stored state has not been loaded yet; the saved defaults are 0.
     */
    public int gatewayCmd = -1;
    public long gatewayVersion = -1;

    private static Singleton<GatewayState, Context> instanceFactory = new Singleton<GatewayState, Context>() {

        @Override
        public GatewayState create(Context context) {
            return new GatewayState();
        }

    };

    /**
     * The factory ignores its argument, so passing null is enough.
     */
    public static GatewayState getInstance() {
        return instanceFactory.getInstance(null);
    }

    public synchronized void handleResponse(Response response) {
        if(response != null) {
            try{
                String cmd = response.header("fcd");
                // A missing or non-numeric header makes the parse throw NumberFormatException,
                // which is swallowed below, so ordinary responses change nothing.
                int svrCmd = Integer.parseInt(cmd);
                String ver = response.header("fgv");
                long svrVersion = Long.parseLong(ver);
                // Non-positive versions and negative commands are ignored.
                if (svrVersion <= 0 || svrCmd < 0) {
                    return;
                }
                // 读取local保存的状态
                if (gatewayCmd == -1) {
                    this.gatewayCmd = this.prefs.getInt("DnsGatewayCmd", 0);
                    this.gatewayVersion = this.prefs.getLong("DnsGatewayVersion", 0);
                }

                // With no version stored yet, the server's pair is adopted and HttpDns is told to
                // act immediately; for example, local 0 and server [2,5] save 2 and 5 and call
                // performGslb(2, false, true).
                if (gatewayVersion <= 0) {
                	NetLog.warn("httpdns", "handleGatewayCommand first recv#local([" + gatewayCmd + "," + gatewayVersion + "], svr[" + svrCmd + "," + svrVersion + "]");
                    saveGatewayState(svrCmd, svrVersion);
                    notifyHttpDns(svrCmd, false, true);
                    return;
                }
               // Only a strictly higher version counts: with local version 5, a server version of
               // 5 does nothing, while 7 saves and notifies without immediate.
               if (svrVersion > gatewayVersion){
                    NetLog.warn("httpdns", "handleGatewayCommand new version#local([" + gatewayCmd + "," + gatewayVersion + "], svr[" + svrCmd + "," + svrVersion + "]");
                    saveGatewayState(svrCmd, svrVersion);
                    notifyHttpDns(svrCmd, false, false);
            }
            } catch (NumberFormatException ne){
                // not a valid gateway command return
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static void notifyHttpDns(int cmd, boolean major, boolean immediately){
        HttpDns.getInstance().performGslb(cmd, major, immediately);
    }

    /**
     * The fields update first, so later checks in this process see the new version without reading
     * prefs; each value is written with its own asynchronous apply.
     */
    private synchronized void saveGatewayState(int cmd, long version) {
        this.gatewayCmd = cmd;
        this.gatewayVersion = version;
        this.prefs.edit().putInt("DnsGatewayCmd", this.gatewayCmd).apply();
        this.prefs.edit().putLong("DnsGatewayVersion", version).apply();
    }


    /**
     * A concurrent map, so getCachedIp reads need no lock; a host with no entry yields null.
     */
    public Map<String, String> hostToIp = new ConcurrentHashMap<String, String>();
    private GatewayState() {
    }


    public final String getCachedIp(String host) {
        return this.hostToIp.get(host);
    }

    /**
     * An explicit Host header wins; otherwise the URL host is used, unless it is an IP literal, in
     * which case null is returned.
     */
    public static String getRequestHost(Response response){
        String host = response.request().header("host");
        if(!TextUtils.isEmpty(host)){
            return host;
        } 
        host = response.request().url().host();

    
        if (!Util.verifyAsIpAddress(host)) {
            return host;
        }
        return null;
    }
}
