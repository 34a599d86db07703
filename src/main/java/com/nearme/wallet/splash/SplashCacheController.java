/*
 * Keeps the splash configuration on the device: a SplashCache with the display order and focus
 * item, and one SplashItemCache per bizId. Each is stored as JSON through SplashCacheHelper and
 * mirrored in an in-memory map. updateConfig merges a server response into them, downloading
 * changed images with Glide and saving an item once its image is ready or its URL is unchanged.
 * checkItemCache then decides whether one cached item may be shown now.
 */
package com.nearme.wallet.splash;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.bumptech.glide.integration.okhttp3.GlideRequests;
import com.bumptech.glide.request.RequestListener;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.ListUtils;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.qp.domain.rsp.LaunchScreenInfoRspVo;
import com.nearme.wallet.qp.domain.rsp.LaunchScreenRspVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开屏页缓存管理
 */
public final class SplashCacheController {
    /**
     * Loaded from preferences at construction, or a new SplashCache when nothing parses; an empty
     * server response replaces it with a new one.
     */
    public SplashCache splashCache;
    /**
     * Filled lazily by getItemCache and saveItemCache; lookups that find nothing are not stored,
     * so they read preferences again on every call.
     */
    private Map<String, SplashItemCache> itemCacheMap = new HashMap<>();
    private Handler handler;

    SplashCacheController() {
        splashCache = SplashCacheHelper.getSplashCache();
        if (null == splashCache) {
            splashCache = new SplashCache();
        }

        HandlerThread thread = new HandlerThread("configUpdater");
        thread.start();
        handler = new CacheHandler(thread.getLooper());
    }

    /**
     * 隐藏规则页面
     */
    public final void hideItemByRule(String bizId) {
        // With no cache for bizId nothing is flagged, and persistItemById passes null on, which
        // SplashCacheHelper logs and skips.
        SplashItemCache cache = getItemCache(bizId);
        if (null != cache) {
            cache.setHideByRule(true);
        }
        persistItemById(bizId);
    }

    /**
     * 从网络更新配置
     */
    public final void updateConfig(LaunchScreenInfoRspVo info) {
        // Replaces the stored cache with a new SplashCache; per-item entries in preferences are
        // left as they are.
        if (null == info || ListUtils.isNullOrEmpty(info.getLaunchScreenRspVoList())) {
            splashCache = new SplashCache();
            SplashCacheHelper.saveSplashCache(splashCache);
            return;
        }
        if (null == splashCache) {
            splashCache = new SplashCache();
        }

        final List<LaunchScreenRspVo> items = info.getLaunchScreenRspVoList();
        List<String> sortedInfo = new ArrayList<>(items.size());
        for (LaunchScreenRspVo item : items) {
            // Every slot is recorded in server order, even a null bizId for an invalid entry; such
            // slots find no cache later and checkItemCache skips them.
            sortedInfo.add(null == item ? null : item.getBizId());
            //验证数据
            if (null == item || TextUtils.isEmpty(item.getBizId())) {
                LogUtil.w("SplashCacheController", "updateItemConfig: invalidate data");
                continue;
            }
            //获取本地缓存
            SplashItemCache cache = getItemCache(item.getBizId());
            //本地缓存不存在，更新网络配置
            if (null == cache || null == cache.getConfig()) {
                // A new item is neither mapped nor saved here; only a successful image load saves
                // it, so an item whose download fails has no cache and is not shown.
                cache = new SplashItemCache();
                cache.setConfig(item);
                loadImage(cache, item.getImgUrl());

                LogUtil.w("SplashCacheController", "updateItemConfig: cache is null, update net config");
                continue;
            }
            //本地缓存与新配置版本一致，放弃更新
            if (TextUtils.equals(item.getVersion(), cache.getConfig().getVersion())) {
                LogUtil.w("SplashCacheController", "updateItemConfig: config version is same");
                continue;
            }
            //本地缓存存在，但没有图片url，无效数据，清除本地缓存
            if (null == item.getImgUrl()) {
                LogUtil.w("SplashCacheController", "invalidate data, clear cache ");
                String bizId = item.getBizId();
                if (null != itemCacheMap) {
                    // Removes the item from memory and from preferences under the key
                    // SplashCacheHelper writes, so it has no cache until a later response brings
                    // an image URL.
                    itemCacheMap.remove(bizId);
                }
                WalletSPHelper.remove(AppUtil.getAppContext(), SplashCacheHelper.itemCacheKey(bizId));
                continue;
            }
            String imgUrl = item.getImgUrl();
            // Compared before setConfig overwrites the old URL. The mapped entry holds the new
            // config at once; preferences change only when it is saved below or after the new
            // image loads.
            boolean imgUnchanged = TextUtils.equals(imgUrl, cache.getConfig().getImgUrl());
            //本地缓存存在，与网络缓存版本不一致，更新配置
            cache.setConfig(item);
            //图片url与本地缓存一致，已经下载完成，跳过
            if (imgUnchanged) {
                cache.clearCache();
                saveItemCache(cache);

                LogUtil.w("SplashCacheController", "image url not changed, skip load image");
                continue;
            }

            //图片url与本地缓存不一致，更新图片资源
            loadImage(cache, imgUrl);
        }
        splashCache.setSortedInfo(sortedInfo);
        SplashCacheHelper.saveSplashCache(splashCache);
    }

    /**
     * Downloads the image into Glide's caches via submit() with no view target. Success calls
     * clearCache and saves the item to memory and preferences; failure saves nothing. Both
     * callbacks return false, leaving Glide's own handling in place.
     */
    private void loadImage(final SplashItemCache cache, String imgUrl) {
        ((GlideRequests) com.bumptech.glide.Glide.with(AppUtil.getAppContext())).load(imgUrl).dontAnimate().skipMemoryCache(false).listener(new RequestListener() {
            @Override
            public final boolean onResourceReady(Object resource) {
                LogUtil.w("SplashCacheController", "new page download success: " + cache.getBizId());
                cache.clearCache();
                saveItemCache(cache);
                return false;
            }

            @Override
            public final boolean onLoadFailed() {
                return false;
            }
        }).submit();
    }

    public final void persistItemById(String bizId) {
        SplashCacheHelper.saveItemCache(getItemCache(bizId));
    }

    public final SplashItemCache getItemCache(String bizId) {
        if (null == itemCacheMap) {
            itemCacheMap = new HashMap<>();
        }

        SplashItemCache cache = itemCacheMap.get(bizId);
        if (null == cache) {
            cache = SplashCacheHelper.getItemCache(bizId);
            if (null != cache) {
                itemCacheMap.put(bizId, cache);
            }
        }

        return cache;
    }

    final void saveItemCache(SplashItemCache cache) {
        if (null == cache || null == cache.getBizId()) {
            return;
        }
        if (null == itemCacheMap) {
            itemCacheMap = new HashMap<>();
        }
        itemCacheMap.put(cache.getBizId(), cache);

        SplashCacheHelper.saveItemCache(cache);
    }

    /**
     * Returns the config when the item may be shown now, else null. Checks run in order: config,
     * image URL and bizId present; start and end dates against now, where null means open-ended;
     * the rule-hide flag; then the daily show limit. It does not increase showedTimes itself.
     */
    final LaunchScreenRspVo checkItemCache(SplashItemCache cache) {
        LogUtil.w("SplashCacheController", "checkItemCache: checking: " + cache);
        // Cleared first, so the focus item stays set only when the checked item is
        // show-every-time.
        splashCache.setFocusItem(null);

        //数据不存在
        if (null == cache) {
            LogUtil.w("SplashCacheController", "not found item  -- next");
            return null;
        }
        LaunchScreenRspVo config = cache.getConfig();
        if (null == config || TextUtils.isEmpty(config.getImgUrl())
                || TextUtils.isEmpty(config.getBizId())) {
            LogUtil.w("SplashCacheController", "config is null, or image url is empty, or bizId is empty -- next");
            return null;
        }
        //判断开始时间是否合法,如果当前时间比开始时间早，则需要排除
        if (config.getStartTime() != null && config.getStartTime().after(new Date())) {
            LogUtil.w("SplashCacheController", "start date invalid " + config + " -- next");
            return null;
        }
        if (config.getEndTime() != null && config.getEndTime().before(new Date())) {
            LogUtil.w("SplashCacheController", "end date invalid " + config + " -- next");
            return null;
        }
        //被规则隐藏
        if (cache.isHideByRule()) {
            LogUtil.w("SplashCacheController", "hide by rules -- next");
            return null;
        }

        if (config.showEveryTime()) {
            //每次显示
            splashCache.setFocusItem(config.getBizId());
            return config;
        }

        // The reset runs before the limit so each day starts at zero, and a null showTimes means
        // no limit. Example: showTimes 2, showedTimes 2 and lastModified yesterday resets to 0 and
        // returns the config; the same values with lastModified today return null.
        if (config.getShowTimes() != null && !DateUtils.isToday(cache.getLastModified())) {
            cache.setShowedTimes(0);
            saveItemCache(cache);
        }
        //显示次数满了
        if (config.getShowTimes() != null && cache.getShowedTimes() >= config.getShowTimes()) {
            LogUtil.w("SplashCacheController", "filterOut: show time exceed -- next");
            return null;
        }
        return config;
    }

    /**
     * Writes caches to preferences on the configUpdater thread: what 0 expects a SplashItemCache
     * in obj, what 1 a SplashCache, and other codes are ignored.
     */
    static final class CacheHandler extends Handler {
        CacheHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    SplashCacheHelper.saveItemCache((SplashItemCache) msg.obj);
                    break;
                case 1:
                    SplashCacheHelper.saveSplashCache((SplashCache) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
