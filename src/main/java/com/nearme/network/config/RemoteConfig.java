/*
 * Keeps the app-wide remote network config as a static string map, persisted in the
 * "net_remote_config" preferences. init must run first: it opens the preferences, loads the stored
 * map through loadLocal and sets the engine used by later fetches. maybeUpdate throttles calls
 * into updateRemoteConfig, which dispatches an HttpDnsTransaction on the background scheduler. The
 * listener passes the result to saveResult, which replaces the map, writes it back and reparses
 * the JSON under "common" into commonConfig for getCommonInt.
 */
package com.nearme.network.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.nearme.common.util.AppUtil;
import com.nearme.dns.ConfigResult;
import com.nearme.network.NetworkEngine;
import com.nearme.network.util.NetLog;
import com.nearme.network.util.NetworkFlags;
import com.nearme.transaction.TransactionListener;
import com.nearme.transaction.TransactionManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteConfig {

	private static Map<String, String> remoteConfig = new HashMap<String, String>();

	private static NetworkEngine engine;
	/**
	 * Set while a fetch is in flight, so repeated calls do not dispatch a second transaction;
	 * either listener callback clears it.
	 */
	private static boolean requesting = false;
	private static long lastCheckTime = 0;
	private static long lastUpdateTime = 0;
	/**
	 * Counts down only when NetworkFlags.debuggable is set, because the && in maybeUpdate skips
	 * the decrement otherwise.
	 */
	private static int debugRetries = 10;
	private static SharedPreferences prefs = null;
	private static HashMap<String, String> commonConfig = new HashMap<>();

	public synchronized static void init(NetworkEngine engine) {
		Log.i("RemoteConfig", "RemoteConfig init");
		prefs = AppUtil.getAppContext().getSharedPreferences("net_remote_config", Context.MODE_PRIVATE);

		loadLocal();

		RemoteConfig.engine = engine;
	}

	/**
	 * Prefixes the key with the app version code; for example, code 120 gives
	 * "120key_remote_config". After an upgrade the stored config and update time therefore read as
	 * absent, and the 6-hour rule no longer blocks a fetch.
	 */
	private static String versionedKey(String originKey) {
		return AppUtil.getAppVersionCode(AppUtil.getAppContext()) + originKey;
	}

	private synchronized static void loadLocal() {
		remoteConfig.clear();
		lastUpdateTime = prefs.getLong(versionedKey("key_last_update_time"), 0);
		String data = prefs.getString(versionedKey("key_remote_config"), null);
		Map<String, String> map = parseConfig(data);
		if (map != null && !map.isEmpty()) {
			remoteConfig.putAll(map);
		}
		parseCommonConfig();
		if (!remoteConfig.isEmpty()) {
			for (Entry<String, String> entry : remoteConfig.entrySet()) {
				Log.i("RemoteConfig", "RemoteConfig loadLocalConfig: [" +
						entry.getKey() + "," + entry.getValue() + "]");
			}
		} else {
			Log.i("RemoteConfig", "RemoteConfig loadLocalConfig: empty");
		}
	}

	/**
	 * Parses the format written by serialize: entries joined by "&&", each in the form
	 * "key##value". For "a##1&&b##2" it yields a=1 and b=2. A piece such as "x##" or "a##b##c"
	 * does not split into exactly two parts and is dropped. Returns null when nothing survives.
	 */
	private static synchronized Map<String, String> parseConfig(String raw) {
		if (TextUtils.isEmpty(raw)) {
			return null;
		}

		String[] arr = raw.split("&&");
		if (arr == null || arr.length <= 0) {
			return null;
		}

		Map<String, String> map = new HashMap<String, String>();
		for (String str : arr) {
			if (!TextUtils.isEmpty(str)) {
				String[] strArr = str.split("##");
				if (strArr != null && strArr.length == 2) {
					String k = strArr[0];
					String v = strArr[1];
					if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
						map.put(k, v);
					}
				}
			}
		}
		return map.isEmpty() ? null : map;
	}

	/**
	 * Pairs with an empty key or value are skipped, and the counter places "&&" only between pairs
	 * actually written. Entries appear in the map's iteration order.
	 */
	private static synchronized String serialize(Map<String, String> map) {
		if (map == null || map.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int add = 0;
		for (Entry<String, String> entry : map.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
				if (add > 0) {
					sb.append("&&");
				}
				add++;
				sb.append(key).append("##").append(value);
			}
		}
		return sb.toString();
	}

	public static synchronized String getString(String key) {
		return remoteConfig.containsKey(key) ? remoteConfig.get(key) : null;
	}

	public static synchronized int getInt(String key, int value) {
		int retVal = value;
		String temp = getString(key);
		if (!TextUtils.isEmpty(temp)) {
			try {
				retVal = Integer.parseInt(temp);
			} catch (Throwable ex) {
				// not a number: keep the default
			}
		}
		return retVal;
	}


	/**
	 * {@link #parseCommonConfig()} must call firstly
	 */
	public static synchronized int getCommonInt(String key, int defaultValue) {
		// commonConfig is filled only by parseCommonConfig, which runs from loadLocal and
		// saveResult. A value that does not parse as an integer is logged and replaced by the
		// default.
		if (commonConfig == null || !commonConfig.containsKey(key)) {
			return defaultValue;
		} else {
			String value = commonConfig.get(key);
			try {
				return Integer.parseInt(value);
			} catch (Exception e) {
				NetLog.warn("RemoteConfig", "msg::" + e.getMessage());
				return defaultValue;
			}
		}
	}

	public static synchronized void maybeUpdate() {

		long now = System.currentTimeMillis();

		// debug模式下前十次马上请求，便于调试验证
		if (NetworkFlags.debuggable && debugRetries-- > 0) {
			updateRemoteConfig();
			return;
		}

		// Within 10 minutes (600000 ms) of the last check, the method returns without touching
		// lastCheckTime. A lastCheckTime at or after now, for example after the clock moved back,
		// skips this test.
		if (lastCheckTime > 0 && lastCheckTime < now) {
			// 10分钟之内只进行一次网络检查
			if (now - lastCheckTime < 600000L) {
				return;
			}
		}
		// Recorded before the update-age test, so a call that the 6-hour (21600000 ms) rule then
		// stops still starts a new 10-minute window.
		lastCheckTime = now;
		if (lastUpdateTime > 0 && lastUpdateTime < now) {
			// 6小时之内只进行一次请求更新
			if (now - lastUpdateTime < 21600000L) {
				return;
			}
		}

		updateRemoteConfig();
	}

	public static synchronized void updateRemoteConfig() {
		if (requesting || AppUtil.isOversea()) {
			return;
		}
		requesting = true;
		Log.i("RemoteConfig", "RemoteConfig updateRemoteConfig");
		HttpDnsTransaction t = new HttpDnsTransaction(engine, listener);
		TransactionManager.getInstance().dispatch(t, TransactionManager
				.getProvider().getBackgroundScheduler());
	}

	/**
	 * Both callbacks clear requesting so that a later updateRemoteConfig can dispatch again; only
	 * the success path stores data.
	 */
	static TransactionListener<ConfigResult> listener = new TransactionListener<ConfigResult>() {

		@Override
		public void onTransactionSucess(int taskType, int transactionId,
				Object obj, ConfigResult result) {
			ConfigResult configResult = result;
			Log.i("RemoteConfig", "RemoteConfig updateRemoteConfig succ");
			saveResult(configResult);
			requesting = false;
		}

		@Override
		public void onTransactionFailed(int taskId, int atomicId, Object obj,
				Object result) {
			Log.i("RemoteConfig", "RemoteConfig updateRemoteConfig fail");
			requesting = false;
		}

	};

	private synchronized static void saveResult(ConfigResult config) {
		// A null result or a nonzero code leaves the map and the timestamps unchanged.
		if (config == null || config.code != 0) {
			Log.i("RemoteConfig", "RemoteConfig updateRemoteConfig result error");
			return;
		}
		
		// The map is replaced before the preferences are written, so change listeners that read
		// getString see the new values.
		remoteConfig.clear();
		lastUpdateTime = System.currentTimeMillis();
		if (config.result != null && !config.result.isEmpty()) {
			remoteConfig.putAll(config.result);
		}

		// An empty result serializes to null and is stored as such, so the next loadLocal finds no
		// config.
		String data = serialize(config.result);
		prefs.edit().putLong(versionedKey("key_last_update_time"), lastUpdateTime).apply();
	  prefs.edit().putString(versionedKey("key_remote_config"), data).apply();

		Log.i("RemoteConfig", "RemoteConfig updateRemoteConfig savedata: " + data);

		parseCommonConfig();
	}


	private static HashMap<String, String> parseCommonConfig() {
		try {
			String configJsonStr = RemoteConfig.getString("common");
			// A missing "common" entry leaves the previous values in place.
			if (configJsonStr == null) {
				return commonConfig;
			}
			// Malformed JSON throws here, before the clear, so commonConfig keeps its earlier
			// values.
			JSONObject config = new JSONObject(configJsonStr);
			Iterator<String> iterator = config.keys();

			commonConfig.clear();

			String theKey;
			while (iterator.hasNext()) {
				theKey = iterator.next();
				commonConfig.put(theKey, config.optString(theKey));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return commonConfig;
	}


}
