/*
 * Shows the card-opening guide layout with a transparent, light-mode status bar; its go-open
 * button hands off to card selection through OpenCardClickListener.
 */
package com.nearme.wallet.nfc.ui;

import android.os.Bundle;

import com.nearme.bus.R;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.common.util.StatusBarUtil;

public class NfcOpenGuideActivity extends BaseActivityEx {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_nfc_open_card_guide);
        findViewById(R.id.go_open).setOnClickListener(new OpenCardClickListener(this));
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
    }

}
