package com.nearme.wallet.bank.payment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.web.LoadingWebActivity;

/**
 * The UnionPay payment page (/bank/unionPayWeb) on the wallet's web container: the page of a scanned UnionPay code,
 * opened with the user auth code the wallet fetched for it, or tag pay's page (extra "url").
 */
public class UnionPayWebActivity extends LoadingWebActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String authCode = getIntent().getStringExtra(Navigator.KEY_AUTH_CODE);
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(authCode) && !TextUtils.isEmpty(url)) {
            getIntent().putExtra("url", Uri.parse(url).buildUpon().appendQueryParameter("userAuthCode", authCode).toString());
        }
        super.onCreate(savedInstanceState);
    }
}
