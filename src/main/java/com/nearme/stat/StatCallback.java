/*
 * Receives each dispatched statistics event with its id, name and parameters.
 */
package com.nearme.stat;

import java.util.Map;

/**
 * 统计事件分发回调
 */
public interface StatCallback {
    void onStat(String eventId, String eventName, Map<String,String> params);
}
