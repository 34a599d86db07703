package com.nearme.network.cache;

import com.nearme.network.internal.NetworkResponse;

import java.util.Map;

/**
 * How a request uses the response cache, and the Cache-Control of a response.
 */
public final class CacheStrategy {
	/** The standard behaviour: cache what the server allows. */
	public static final CacheStrategy STANDERED = new CacheStrategy(false, false, false, 0, -1);
	/** Always asks the network, stores nothing. */
	public static final CacheStrategy FORCE_NETWORK = new CacheStrategy(true, true, false, 0, -1);

	private final boolean noCache;
	private final boolean noStore;
	private final boolean forceCache;
	private final int forceCacheTTL;
	private final int maxAgeSeconds;

	private CacheStrategy(boolean noCache, boolean noStore, boolean forceCache, int forceCacheTTL, int maxAgeSeconds) {
		this.noCache = noCache;
		this.noStore = noStore;
		this.forceCache = forceCache;
		this.forceCacheTTL = forceCacheTTL;
		this.maxAgeSeconds = maxAgeSeconds;
	}

	public boolean noCache() {
		return noCache;
	}

	public boolean noStore() {
		return noStore;
	}

	public boolean isForceCache() {
		return forceCache;
	}

	public int getForceCacheTTL() {
		return forceCacheTTL;
	}

	public int maxAgeSeconds() {
		return maxAgeSeconds;
	}

	/**
	 * Reads the Cache-Control header (no-cache, no-store, max-age) of a response.
	 */
	public static CacheStrategy parse(Map<String, String> headers) {
		boolean noCache = false;
		boolean noStore = false;
		int maxAge = -1;
		String value = null;
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				if ("Cache-Control".equalsIgnoreCase(entry.getKey())) {
					value = entry.getValue();
				}
			}
		}
		if (value != null) {
			for (String directive : value.split(",")) {
				String d = directive.trim().toLowerCase();
				if (d.equals("no-cache")) {
					noCache = true;
				} else if (d.equals("no-store")) {
					noStore = true;
				} else if (d.startsWith("max-age=")) {
					try {
						maxAge = Integer.parseInt(d.substring("max-age=".length()).trim());
					} catch (NumberFormatException ignored) {
						maxAge = -1;
					}
				}
			}
		}
		return new CacheStrategy(noCache, noStore, false, 0, maxAge);
	}

	/**
	 * A response may be stored when the request allows storing and the response is a 200 whose
	 * own Cache-Control does not forbid it.
	 */
	public static boolean isCacheable(NetworkResponse response, CacheStrategy request) {
		if (response == null || response.getCode() != 200) {
			return false;
		}
		if (request != null && request.noStore()) {
			return false;
		}
		return !parse(response.headers).noStore();
	}
}
