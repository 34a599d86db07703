package com.privevik;

import com.heytap.uccreditlib.internal.UserCreditsHistoryActivity;

/**
 * The load-more callback of the credits history: LoadMoreHelper asks its activity for the next
 * page.
 */
public class HistoryCallback implements LoadMoreHelper.LoadMoreCallback {
    public final UserCreditsHistoryActivity activity;

    public HistoryCallback(UserCreditsHistoryActivity activity) {
        this.activity = activity;
    }
}
