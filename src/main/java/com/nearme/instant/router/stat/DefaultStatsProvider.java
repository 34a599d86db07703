/*
 * Fallback statistics sink that writes every entry as [key:value] to the error log under
 * router_stat; for example, failMsg x logs fail to stat:[failMsg:x].
 */
package com.nearme.instant.router.stat;

import com.nearme.instant.router.Instant;
import com.nearme.instant.router.util.LogUtils;

import java.util.Map;

final class DefaultStatsProvider implements Instant.IStatisticsProvider {

    @Override
    public final void onStat(Map params) {
        StringBuilder sb = new StringBuilder();
        for (Object key : params.keySet()) {
            sb.append("[").append((String) key).append(":").append((String) params.get(key)).append("]");
        }

        LogUtils.e("router_stat", "fail to stat:" + sb.toString());
    }
}
