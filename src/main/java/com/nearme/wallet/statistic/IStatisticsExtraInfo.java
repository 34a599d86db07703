/*
 * Supplies a map of common fields; NfcStatisticExtraInfo decorates implementations of it.
 */
package com.nearme.wallet.statistic;

import java.util.HashMap;

public interface IStatisticsExtraInfo {
    HashMap<String, String> onCommon();
}
