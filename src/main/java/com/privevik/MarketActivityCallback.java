package com.privevik;

import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.heytap.uccreditlib.R;
import com.heytap.uccreditlib.helper.CreditConstants;
import com.heytap.uccreditlib.internal.CreditActivity;
import com.heytap.uccreditlib.internal.UserCreditsMarketActivity;
import com.heytap.usercenter.accountsdk.AccountAgent;

/**
 * What the credits market page asks of the app through its JS bridge: sign in, copy a coupon
 * code, and reload a page after a local change.
 */
public class MarketActivityCallback extends CreditActivity.WebCallback {

    public final UserCreditsMarketActivity activity;

    public MarketActivityCallback(UserCreditsMarketActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the sign-in; when the token changes, the page reloads on return (see onResume).
     */
    @Override
    public void onLogin(WebView webView, String url) {
        if (activity.isFinishing()) {
            return;
        }
        AccountAgent.reqToken(activity, null, CreditConstants.APP_CODE);
    }

    @Override
    public void onCopyCode(WebView webView, String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        activity.copyToClipboard(code);
        Toast.makeText(activity, R.string.credits_copy_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reloads the given page (or the current one) with the current sign-in token.
     */
    @Override
    public void onLocalRefresh(WebView webView, String url) {
        UserCreditsMarketActivity.setToken(activity,
                com.heytap.uccreditlib.helper.CreditsHelper.getToken(activity, CreditConstants.APP_CODE));
        if (!TextUtils.isEmpty(url)) {
            UserCreditsMarketActivity.setUrl(activity, url);
        }
        UserCreditsMarketActivity.callLoadMarketUrl(activity);
    }

    @Override
    public void reloadUrl(WebView webView, String url) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
