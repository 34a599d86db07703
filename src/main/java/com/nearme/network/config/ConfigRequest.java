/*
 * Builds the protobuf request for the network config. It always goes to the network rather than
 * the cache and carries the "extDontApplyHttpDns" extra. The app id, version, network type and
 * business list are wrapped in a ProtoBody, and the reply is decoded as ConfigResult.
 */
package com.nearme.network.config;

import com.nearme.dns.ConfigResult;
import com.nearme.network.cache.CacheStrategy;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.proto.ProtoRequest;

import java.util.List;

public final class ConfigRequest extends ProtoRequest<ConfigResult> {
	
	public ConfigRequest(String host, String ssid, String ua, int net, List<String> business) {
		super(host);
		setCacheStragegy(CacheStrategy.FORCE_NETWORK);
		addExtra("extDontApplyHttpDns", "true");
		setMethod(1);
		
		com.nearme.dns.ConfigRequest configRequest = new com.nearme.dns.ConfigRequest();
		configRequest.appId = ssid;
		configRequest.appVersion = ua;
		configRequest.netType = net;
		configRequest.business = business;
		this.setRequestBody(new ProtoBody(configRequest));
        this.initResult(ConfigResult.class);
	}
}
