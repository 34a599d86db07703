/*
 * Runs one high-priority fetch of the network config through the given engine and reports the
 * outcome to a listener. The constructor captures the current network type, the business list
 * (stat, common and jsapi) and the config address, using the test host in debug mode. The fetch
 * happens only when the transaction framework asks for the default cache. requestConfig then
 * executes the request synchronously, calls notifySuccess or notifyFailed, and always returns
 * null, so no cached value is produced.
 */
package com.nearme.network.config;

import com.nearme.common.util.AppUtil;
import com.nearme.dns.ConfigResult;
import com.nearme.network.NetworkEngine;
import com.nearme.network.httpdns.DnsRequestTransaction;
import com.nearme.network.monitor.NetworkMonitor;
import com.nearme.network.util.NetLog;
import com.nearme.network.util.NetworkConfig;
import com.nearme.transaction.BaseTransaction;
import com.nearme.transaction.TransactionListener;

import java.util.ArrayList;
import java.util.List;

public final class HttpDnsTransaction extends DnsRequestTransaction {

	ConfigRequest request;
	NetworkEngine engine;
	/**
	 * Empty when the app runs overseas; RemoteConfig.updateRemoteConfig never dispatches in that
	 * case.
	 */
	public static final String CONFIG_URL = AppUtil.isOversea() ? "" : "https://config.example/configx/v1/net";

	public HttpDnsTransaction(NetworkEngine engine, TransactionListener<ConfigResult> listener) {
		super(BaseTransaction.Priority.HIGH);
		this.engine = engine;
		setListener(listener);
		int net = NetworkMonitor.getInstance().getNetTypeCode();
		List<String> list = new ArrayList<String>();
		list.add("stat");
		list.add("common");
		list.add("jsapi");

		request = new ConfigRequest(NetworkConfig.isDebugMode() ? "http://config-test.example/configx/v1/net" : CONFIG_URL,
				NetworkConfig.getSsid(), NetworkConfig.getUserAgent(), net,
				list);
	}

	@Override
	public final Object getDefaultCache() {
		return requestConfig();
	}

	@Override
	public final NetworkEngine getSecondaryCache() {
		return engine;
	}

	private ConfigResult requestConfig() {
		boolean succ = true;
		ConfigResult result = null;
		try {
			result = engine.execute(request);
			if (result == null) {
				succ = false;
			}
		} catch (Exception e) {
			NetLog.info("httpdns", "HttpDnsTransaction, Fail, exception: " + e);
			e.printStackTrace();
			succ = false;
		}

		if (succ) {
			notifySuccess(result, 0);
		} else {
			notifyFailed(0, "");
		}

		return null;
	}

}
