/*
 * Forwards user-center statistics callbacks to the statistics SDK, but only while
 * AppUtil.isCtaPass() returns true; otherwise the event is dropped.
 */
package com.nearme.wallet.utils;

import com.heytap.statistics.NearMeStatistics;
import com.heytap.usercenter.accountsdk.UCIStatisticsDispatcher;
import com.nearme.common.util.AppUtil;
import com.platform.usercenter.common.lib.BaseApp;

import java.util.Map;

/**
 * userCenteAccont 统计方法
 */
public final class StatisticsDispatcher implements UCIStatisticsDispatcher {
    @Override
    public void onStatistics(String s, String s1, String s2, Map<String, String> map) {
        if (AppUtil.isCtaPass()) {
            // s must be a decimal integer string; Integer.valueOf throws NumberFormatException
            // otherwise.
            NearMeStatistics.onCommon(BaseApp.mContext, Integer.valueOf(s),
                    s1, s2, map);
        }
    }
}
