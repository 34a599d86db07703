/*
 * Gives typed access to the scheme, host and path entries of a parameter map. Each getter returns
 * an empty string when getValue throws KeyNotFoundException.
 */
package com.fenrenia.oaps;

import java.util.Map;

/**
 * 枚举uriconfig的一些不可缺少的属性
 *
 */
public class UriConfig extends ParamMap {
	
	public UriConfig(Map<String, Object> configMap) {
		super(configMap);
	}
	
	public static UriConfig of(Map<String, Object> configMap) {
		return new UriConfig(configMap);
	}
	

	public final UriConfig setScheme(String scheme) {
		return (UriConfig) super.set("scheme", scheme);
	}
	
	public final String getScheme() {
		try {
			// A non-String value under the key throws ClassCastException, which is not caught
			// here.
			return (String) getValue("scheme");
		} catch (KeyNotFoundException e) {
			return "";
		}
	}
	
	public final UriConfig setHost(String host) {
		return (UriConfig) super.set("host", host);
	}
	
	public final String getHost() {
		try {
			return (String) getValue("host");
		} catch (KeyNotFoundException e) {
			return "";
		}
	}
	
	public final UriConfig setPath(String path) {
		return (UriConfig) super.set("path", path);
	}
	
	public final String getPath() {
		try {
			return (String) getValue("path");
		} catch (KeyNotFoundException e) {
			return "";
		}
	}

}
