/*
 * Declares a page's id, visit callback, auto-visit flag and ignore flag.
 */
package com.nearme.wallet.statistic;

import java.util.Map;

public interface IStatisticPageVisit {
    boolean autoVisit();

    void onPageVisit(Map<String, String> pageParams);

    String pageId();

    boolean isIgnorePage();
}
