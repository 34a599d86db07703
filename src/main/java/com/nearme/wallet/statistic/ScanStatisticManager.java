/*
 * Scan-page statistics under the fixed category "901000": three one-line methods forward page
 * exposures, view clicks and scan events to the inherited reporting methods. Callers supply only
 * ids and the map. The page constants name the scan, result and UnionPay order pages. getInstance
 * lazily creates the single instance that the private constructor allows.
 */
package com.nearme.wallet.statistic;

import java.util.Map;

/**
 * 统计类
 */
public class ScanStatisticManager extends StatisticManager {

    public static final String CATEGORY_APP = "901000";

    public static final String PAGE_SCAN = "3000";
    public static final String PAGE_SCAN_RESULT = "3001";
    public static final String PAGE_SCAN_UNION_PAY_ORDER = "3002";

    /**
     * volatile makes the instance written under the lock visible to the unlocked first check in
     * getInstance.
     */
    private static volatile ScanStatisticManager mInstance;

    public static ScanStatisticManager getInstance() {
        if (null == mInstance) {
            synchronized (ScanStatisticManager.class) {
                if (null == mInstance) {
                    mInstance = new ScanStatisticManager();
                }
            }
        }
        return mInstance;
    }

    private ScanStatisticManager() {
    }

    /**
     * 页面面埋点
     *
     * @param pageID 页面ID
     * @param map    参数汇总
     */
    public void onStatPageExposure(String pageID, Map<String, String> map) {
        onStatExposure(CATEGORY_APP, pageID, map);
    }

    /**
     * 页面View点击埋点
     *
     * @param pageID 页面ID
     * @param viewID 按钮ID
     * @param map    参数汇总
     */
    public void onStatViewClick(String pageID, String viewID, Map<String, String> map) {
        onViewClick(CATEGORY_APP, pageID, viewID, map);
    }

    /**
     * 埋点统计
     *
     * @param eventID 事件ID
     * @param pageID  页面ID
     * @param map     参数汇总
     */
    public void onStatScanEvent(String eventID, String pageID, Map<String, String> map) {
        onScanEvent(CATEGORY_APP, eventID, pageID, map);
    }
}
