/*
 * Entry point for statistics events: report and onStat forward to reportEvent, which checks
 * category and name and queues the work on a single-thread executor. On that thread the event
 * params plus "eventid" are packed into a JSON "detail" string, merged with common device and app
 * params, and handed to a per-channel StatCache. Channels are created lazily from channelClasses
 * as StatUploader instances with a FileStatStore and cached by name. The HashMaps and commonParams
 * are unsynchronized, and reportEvent touches them only from that one executor thread.
 */
package com.jalrovik.stat;

import android.content.Context;
import android.text.TextUtils;

import com.jalrovik.stat.collect.AlternateCollectUrl;
import com.jalrovik.stat.collect.CollectUrlSource;
import com.jalrovik.stat.collect.DefaultCollectUrl;
import com.nearme.ServiceComponent;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.DeviceUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.common.util.TimeUtil;
import com.nearme.network.util.NetLog;
import com.nearme.stat.StatCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 统计系统的入口。
 */
public abstract class StatDispatcher implements ServiceComponent, StatCallback {

	/** * 日志标签 */
	public static String logTag = "stat_wallet";
	/**
	 * 缓存统计频道
	 */
	private Map<String, StatCache<?>> channelCache = new HashMap<String, StatCache<?>>();
	/**
	 * 统计频道的类
	 */
	private Map<String, Class<? extends CollectUrlSource>> channelClasses = //
			new HashMap<String, Class<? extends CollectUrlSource>>();
	/**
	 * 一般参数
	 */
	private Map<String, Object> commonParams;

	/**
	 * 线程池
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private boolean enabled = false;

	public StatDispatcher() {
		// createChannel instantiates these classes by reflection, so each one needs an accessible
		// no-argument constructor.
		channelClasses.put(StatPaths.techChannel, AlternateCollectUrl.class);
		channelClasses.put(StatPaths.normalChannel, DefaultCollectUrl.class);
	}

	/**
	 * 统计
	 *
	 * @param eventCategory 事件分类
	 * @param eventName    事件名称
	 * @param params    事件参数
	 */
	public final void report(String eventCategory, String eventName, Map<String, String> params) {
		// Always queues with sync true, so these events go to recordPersistent.
		reportEvent(eventCategory, eventName, params, true);
	}

	public final void reportEvent(final String eventCategory, final String eventName, final Map<String, String> params, final boolean sync) {
		//event requires category and event
		if (TextUtils.isEmpty(eventCategory) || TextUtils.isEmpty(eventName)) {
			// A null or empty category or name is logged and dropped before anything is queued.
			NetLog.info(logTag, "Exception: category or name is empty!!!");
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public final void run() {
				try {
					// Copies params so the caller's map is not changed; a null params map throws
					// here and is caught and logged below.
					Map map = new HashMap<String, String>(params);
					map.put("eventid", eventName);
					JSONObject json = FileStatStore.mapToJson(map);
					String detail = json == null ? "" : json.toString();
					// After clearing, the payload keeps only "detail" plus the common params, e.g.
					// params {a=1} with name "click" leave detail as the JSON of {a=1,
					// eventid=click}.
					map.clear();
					map.put("detail", detail);
					map.putAll(getCommonParams());
					validateParams(map);
					String channel = "".equals(eventCategory) ? StatPaths.techChannel : StatPaths.normalChannel;
					StatCache<?> cache = getChannel(channel);
					if (cache != null) {
						// sync selects recordPersistent, otherwise record; both get the category
						// and an empty second argument.
						if (sync) {
							cache.recordPersistent(eventCategory, "", map);
						} else {
							cache.record(eventCategory, "", map);
						}
					} else {
						NetLog.warn(logTag, "not found channel ！！！");
					}
				} catch (Throwable e) {
					NetLog.warn(logTag, "stat error: " + e.getMessage());
				}
			}
		});
	}

	protected static void validateParams(Map extras) {
		if (extras.size() > 0) {
		}
	}

	public Map<String, Object> getCommonParams() {
		// brand, ROM name and version are filled once; the rest is overwritten on each call, so
		// every caller shares and mutates the same map.
		if (commonParams == null) {
			commonParams = new HashMap<String, Object>();
			commonParams.put("brand", DeviceUtil.getBrand(AppUtil.getAppContext()));
			commonParams.put("", DeviceUtil.getRomName());
			commonParams.put("app_version", AppUtil.getAppVersionName(AppUtil.getAppContext()));
		}
		commonParams.put("ssid", DeviceUtil.getSSID(AppUtil.getAppContext()));
		commonParams.put("bssid", DeviceUtil.getBSSID(AppUtil.getAppContext()));
		commonParams.put("th_name", Thread.currentThread().getName());
		commonParams.put("networkID", NetworkUtil.getCurrentNetworkState(AppUtil.getAppContext()).getName());
		commonParams.put("client_time", TimeUtil.getDate(System.currentTimeMillis()));
		commonParams.put("clttime", System.currentTimeMillis() + "");
		return commonParams;
	}

	/**
	 * 根据频道名称返回频道
	 *
	 * @param channelName
	 *            StatPaths频道名称
	 * @return StatCache
	 */
	public final StatCache<?> getChannel(String channelName) {
		// Uses containsKey, so a null stored for an unknown channel is also cached and returned
		// without another attempt.
		if (channelCache.containsKey(channelName)) {
			return channelCache.get(channelName);
		}

		StatCache<?> channel = createChannel(channelName);
		if (channel != null) {
			// The store is attached after construction and before the channel is cached.
			channel.store = new FileStatStore();
		}
		channelCache.put(channelName, channel);
		return channel;
	}

	private StatCache<?> createChannel(String channelName) {
		Class<? extends CollectUrlSource> channel = channelClasses.get(channelName);
		if (channel == null) {
			return null;
		}
		try {
			// Instantiation errors are logged, and the channel then comes back as null.
			return new StatUploader(channelName, channel.newInstance());
		} catch (IllegalAccessException e) {
			NetLog.warn(logTag, e.getMessage());
		} catch (InstantiationException e) {
			NetLog.warn(logTag, e.getMessage());
		}
		return null;
	}

	@Override
	public final void onStat(String category, String eventId, Map<String, String> map) {
		report(category, eventId, map);
	}

	@Override
	public final void init(Context context) {
	}

	@Override
	public final void release() {
	}

	@Override
	public final String getName2() {
		return "cdostat";
	}
}
