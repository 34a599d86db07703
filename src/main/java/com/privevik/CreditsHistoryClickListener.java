/*
 * Retries the credit-history load when the error view is clicked. It shows loading, then reads the
 * stored token for CreditConstants.APP_CODE. A non-empty token is passed to loadCredits; a null or
 * empty token leads to reSignIn instead.
 */
package com.privevik;

import android.text.TextUtils;
import android.view.View;

import com.heytap.uccreditlib.helper.CreditConstants;
import com.heytap.uccreditlib.helper.CreditsHelper;
import com.heytap.uccreditlib.internal.UserCreditsHistoryActivity;

/**
 * 处理ErrorView的点击事件
 */
public class CreditsHistoryClickListener implements View.OnClickListener {

    public final UserCreditsHistoryActivity activity;

    public CreditsHistoryClickListener(UserCreditsHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UserCreditsHistoryActivity.getErrorView(activity).startLoading();
        String token = CreditsHelper.getToken(activity.getActivity(), CreditConstants.APP_CODE);
        if (!TextUtils.isEmpty(token)) {
            activity.loadCredits(token);
        } else {
            activity.reSignIn();
        }
    }
}
