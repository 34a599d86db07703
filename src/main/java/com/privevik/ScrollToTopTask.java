/*
 * Runnable that, when run, scrolls the sign activity's scroll view to its top edge by calling
 * fullScroll with FOCUS_UP.
 */
package com.privevik;

import android.widget.ScrollView;

import com.heytap.uccreditlib.internal.CreditSignMainActivity;

public class ScrollToTopTask implements Runnable {

    public final CreditSignMainActivity activity;

    public ScrollToTopTask(CreditSignMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CreditSignMainActivity.getScrollView(activity).fullScroll(ScrollView.FOCUS_UP);
    }
}
