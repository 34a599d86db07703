/*
 * Adds a single entry to the caller's map, for WalletDepositActivity, whose value has no "###"
 * part.
 */
package com.nearme.wallet.statistic.info;

import com.nearme.wallet.statistic.IPageIdProvider;

import java.util.Map;

public class StatisticPageR$$bus implements IPageIdProvider {
    @Override
    public void loadInto(Map<String, String> map) {
        map.put("WalletDepositActivity", "7004");
    }
}
