package com.nearme.wallet.utils;

import android.text.TextUtils;

import com.nearme.wallet.pref.WalletPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The last few spending amounts of a transit card (kept comma-separated per card), so that a low
 * balance can be told from the card's usual spend.
 */
public final class RecordHistory {
    private static final int MAX_RECORDS = 5;

    private RecordHistory() {
    }

    public static void appendRecord(String aid, String amount) {
        List<String> records = new ArrayList<>();
        String old = WalletPrefs.getBalance(aid);
        if (!TextUtils.isEmpty(old)) {
            records.addAll(Arrays.asList(old.split(",")));
        }
        records.add(amount);
        while (records.size() > MAX_RECORDS) {
            records.remove(0);
        }
        WalletPrefs.setBalance(aid, TextUtils.join(",", records));
    }

    /** The average of the kept amounts, or 0 when none parse. */
    public static double averageValue(String records) {
        if (TextUtils.isEmpty(records)) {
            return 0;
        }
        double sum = 0;
        int count = 0;
        for (String record : records.split(",")) {
            try {
                sum += Double.parseDouble(record.trim());
                count++;
            } catch (NumberFormatException e) {
                // skip
            }
        }
        return count == 0 ? 0 : sum / count;
    }
}
