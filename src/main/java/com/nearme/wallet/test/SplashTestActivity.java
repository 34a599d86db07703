/*
 * Shows the splash layout for testing and stores the launching intent's "type" extra, or 0 when it
 * is absent, in pageType.
 */
package com.nearme.wallet.test;

import android.content.Intent;
import android.os.Bundle;

import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.R;

public class SplashTestActivity extends BaseActivityEx {
    private int pageType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Intent intent = getIntent();
        pageType = intent.getIntExtra("type", 0);
    }

}
