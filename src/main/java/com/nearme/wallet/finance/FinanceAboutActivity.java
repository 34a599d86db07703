/*
 * Activity that only runs the BaseActivityEx creation steps and adds no layout or behavior of its
 * own.
 */
package com.nearme.wallet.finance;

import android.os.Bundle;

import com.nearme.wallet.BaseActivityEx;

public class FinanceAboutActivity extends BaseActivityEx {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
