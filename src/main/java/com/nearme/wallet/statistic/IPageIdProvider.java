/*
 * StatisticLoader hands its shared page-name map to implementations to fill.
 */
package com.nearme.wallet.statistic;

import java.util.Map;

public interface IPageIdProvider {

    void loadInto(Map<String, String> pageIds);
}
