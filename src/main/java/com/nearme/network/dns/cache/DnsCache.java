/*
 * Keeps two in-memory maps keyed by host plus network channel: the last public DNS result that had
 * addresses, and a count of failed lookups. DnsResolver reads results before querying, stores new
 * ones after a public answer and records failures; past eight failures it skips public DNS for
 * that key. The public methods other than recordHit synchronize on the class.
 */
package com.nearme.network.dns.cache;

import android.text.TextUtils;

import com.nearme.network.dns.result.DnsResult;
import com.nearme.network.dns.server.DnsServerList;
import com.nearme.network.monitor.NetworkMonitor;
import com.nearme.network.util.NetLog;

import java.util.HashMap;

/**
*   host to address
*
*/
public final class DnsCache {
    // cache by host + channel name
	private static HashMap<String, DnsResult> results = new HashMap<String, DnsResult>();
    /**
     * Counts only grow; nothing in this class resets them.
     */
    private static HashMap<String, Integer> failCounts = new HashMap<String, Integer>();

    /**
    * record dns result in memory
    * */
	public static synchronized void storeResult(String host, DnsResult result) {
		// Results without addresses are refused, so an entry has at least one address when stored;
		// an empty host is refused too.
		if (!TextUtils.isEmpty(host) && result.hasIps()) {
            results.put(cacheKey(host), result);
        }
	}

    /**
     * The channel name is read on every call, so after a channel change the same host maps to a
     * new key and earlier results and counts are not seen.
     */
    private static String cacheKey(String host){
        String channelName  = NetworkMonitor.getInstance().getChannelName();
        return host + channelName;
    }

    /**
     * Each call adds one to the result's failures. On the eleventh call the addresses are cleared
     * and the answering server's weight rises, so lookupCache then misses and the server sorts
     * later. The disk save runs only while addresses remain.
     */
    public static void recordHit(String host) {
    	DnsResult result = getResult(host);
    	if(result != null) {
    		result.failures++;
    		if (result.failures > 10) {
                result.ips.clear();
                result.server.reduceWeight();
            }
            if(result.hasIps()) {
                DnsServerList.saveServers();
            }
    	}
    }

    /**
    * load domaim resolve result from memery cache
    * */
    public static synchronized DnsResult getResult(String host){
        String key = cacheKey(host);
    	return results.containsKey(key)? results.get(key) : null;
    }

    /**
     * The first failure stores 1 and later ones add 1, so hasFrequentFailures turns true on the
     * ninth.
     */
    public static synchronized void recordFailure(String host) {
        NetLog.info("DNS", "cache fail host=" + host);
        String key = cacheKey(host);
        if(failCounts.containsKey(key)){
            failCounts.put(key, failCounts.get(key) + 1);
        } else {
            failCounts.put(key, 1);
        }
    }

    /*
    * 0: brand new host
    * 1: occur 1 times and so on
    * */
    public static synchronized boolean hasFrequentFailures(String host){
        String key = cacheKey(host);
        return failCounts.containsKey(key) && failCounts.get(key) > 8;
    }


}
