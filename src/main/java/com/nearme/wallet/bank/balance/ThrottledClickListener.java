/*
 * A click listener base that passes on a click only when an account is logged in, and at most once
 * per second. canHandle requests a token and reports false when no account is logged in.
 * handleClick forwards a click to onThrottledClick only if more than 1000 ms have passed since the
 * last forwarded click, counted per listener instance.
 */
package com.nearme.wallet.bank.balance;

import android.content.Context;
import android.view.View;

import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.widget.ConditionalClickListener;

import java.util.Calendar;

public abstract class ThrottledClickListener extends ConditionalClickListener {

    private long lastClickTime = 0;

    @Override
    public final boolean canHandle(View v) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            Context context = v.getContext();
            AccountUtils.requestToken(context);
            return false;
        }
        return true;
    }

    @Override
    public final void handleClick(View v) {
        long nowTime = Calendar.getInstance().getTimeInMillis();
        // Because lastClickTime starts at 0, the first click always passes. A click exactly 1000
        // ms after the last forwarded one is dropped.
        if (nowTime - lastClickTime > 1000) {
            lastClickTime = nowTime;
            onThrottledClick(v);
        }
    }

    protected abstract void onThrottledClick(View v);
}
