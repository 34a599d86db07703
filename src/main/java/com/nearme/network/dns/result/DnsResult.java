/*
 * Holds one host's A records, the server that answered and a failure counter, plus an index of the
 * records keyed by HostChecks.toAddressKey that is built at construction.
 */
package com.nearme.network.dns.result;

import com.nearme.network.dns.cache.HostChecks;
import com.nearme.network.dns.server.DnsServer;

import java.util.HashMap;
import java.util.List;

public final class DnsResult {
	// dns 解析的目标domain
	private String host;
	// 该result来自于哪个dns
	public DnsServer server;
	public List<IpRecord> ips;
	/**
	 * Filled only by the constructor, so later changes to ips are not reflected here; two records
	 * with the same key keep the later one.
	 */
	private HashMap<String, IpRecord> entriesByKey = new HashMap<String, IpRecord>();
	// 失败次数可以用于缓存策略变更
	public int failures = 0; 

	public DnsResult(String host, List<IpRecord> ips, DnsServer server) {
		this.host = host;
		this.ips = ips;
		this.server = server;
		this.buildIndex();
	}

	private void buildIndex() {
        if (this.ips != null && this.ips.size() > 0) {
            for (DnsResult.IpRecord entry : this.ips) {
                entriesByKey.put(HostChecks.toAddressKey(entry.address), entry);
            }
        }
    }

    /**
     * DnsCache and the resolver treat false here as no usable answer.
     */
    public boolean hasIps(){
    	return this.ips != null && this.ips.size() > 0;
    }

    /**
    * local store model of records from dns response model 
    * */
	public static final class IpRecord {
		public IpRecord(String host, byte[] address) {
			this.host = host;
			this.address = address;
		}

		public String host;
		public byte[] address;
	}

}
