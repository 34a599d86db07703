/*
 * Wraps a callback so that each result is first checked for statistics, then logged, then passed
 * on. A code other than 1 sends its message as failMsg to the client's statistics provider, or to
 * the default provider when none is set. A null wrapped callback is replaced by a no-op, so
 * forwarding needs no null check.
 */
package com.nearme.instant.router.callback;

import com.nearme.instant.router.stat.StatisticsManager;
import com.nearme.instant.router.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 回调封装，实现快应用定制统计
 */
public final class ChainCallback extends Callback {

    private Callback next;

    public ChainCallback(Callback callback) {
        if (callback == null) {
            next = new EmptyCallback();
        } else {
            next = callback;
        }
    }

    @SuppressWarnings(value = {"SuspiciousMethodCalls", "CollectionInstantiation"})
    @Override
    public final void onResult(Result result) {
        // step.1 定制统计
        if (1 != result.code) {
            Map params = new HashMap();
            params.put("failMsg", result.message);
            StatisticsManager manager = StatisticsManager.getInstance();
            (manager.statisticsProvider != null ? manager.statisticsProvider : manager.defaultProvider).onStat(params);
        }

        // step.2 日志
        LogUtils.d("router_response", result.toString());

        // step.3 callback
        next.onResult(result);
    }
}
