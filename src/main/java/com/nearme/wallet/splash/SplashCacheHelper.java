/*
 * Stores the splash caches as fastjson strings in shared preferences through WalletSPHelper: the
 * whole SplashCache under one fixed key and each SplashItemCache under a key built from its bizId.
 * Readers return null when a value is missing, empty or fails to parse, and writers log
 * serialization errors instead of throwing them, so a bad entry reads as absent.
 */
package com.nearme.wallet.splash;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.db.WalletSPHelper;

public final class SplashCacheHelper {
	/**
	 * 更新开屏页配置缓存
	 */
	public static void saveSplashCache(SplashCache splashCache) {
		try {
			WalletSPHelper.setString("splash_cache_key", JSON.toJSONString(splashCache));
		} catch (Exception e) {
			LogUtil.w("SplashCacheHelper", "updateSplashCache:" + e);
		}
	}

	public static SplashCache getSplashCache() {
		String configStr = WalletSPHelper.getString("splash_cache_key", "");
		if (TextUtils.isEmpty(configStr)) {
			return null;
		}

		try {
			return JSON.parseObject(configStr, SplashCache.class);
		} catch (Exception e) {
			LogUtil.w("SplashCacheHelper", "getSplashCache:" + e);
		}

		return null;
	}

	public static void saveItemCache(SplashItemCache cache) {
		// An item without a bizId has no key, so it is logged and not written.
		if (null == cache || TextUtils.isEmpty(cache.getBizId())) {
			LogUtil.w("SplashCacheHelper", "updateItemCache: not found bizId");
			return;
		}

		try {
			WalletSPHelper.setString(itemCacheKey(cache.getBizId()), JSON.toJSONString(cache));
		} catch (Exception e) {
			LogUtil.w("SplashCacheHelper", "updateItemCache:" + e);
		}
	}

	public static SplashItemCache getItemCache(String bizId) {
		if (TextUtils.isEmpty(bizId)) {
			LogUtil.w("SplashCacheHelper", "getItemCache: bizId is empty");
			return null;
		}

		String configStr = WalletSPHelper.getString(itemCacheKey(bizId), "");
		if (TextUtils.isEmpty(configStr)) {
			return null;
		}

		try {
			return JSON.parseObject(configStr, SplashItemCache.class);
		} catch (Exception e) {
			LogUtil.w("SplashCacheHelper", "getItemCache:" + e);
		}

		return null;
	}

	static String itemCacheKey(String bizId) {
		// SplashCacheController uses the same key to remove an item's entry.
		return "splash_item_cache_" + bizId;
	}
}
