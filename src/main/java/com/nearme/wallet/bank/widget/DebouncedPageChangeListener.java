/*
 * Passes a banner click on to onPageSelected only if more than 500 ms have passed since the last
 * passed-on click; OnBannerClick is final, so subclasses cannot skip the check.
 */
package com.nearme.wallet.bank.widget;

import com.youth.banner.listener.OnBannerListener;

import java.util.Calendar;

public abstract class DebouncedPageChangeListener implements OnBannerListener {

    private long lastClickTime = 0;

    @Override
    public final void OnBannerClick(int position) {
        long currentMs = Calendar.getInstance().getTimeInMillis();
        if (currentMs - lastClickTime > 500) {
            lastClickTime = currentMs;
            onPageSelected(position);
        }
    }

    public abstract void onPageSelected(int position);
}
