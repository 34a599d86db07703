package com.nearme.wallet.bank.payment;

import android.os.Bundle;
import android.view.View;

import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.utils.Navigator;

/**
 * After the balance account is opened on a device without NFC: offers paying with the balance
 * by pay code. Yes opens the pay code page; not now closes the page.
 */
public class BalanceAttachPayChooseActivity extends BankBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_attach_pay_choose);
        findViewById(R.id.btn_attach_pay_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.navigate(BalanceAttachPayChooseActivity.this, "/bank/paycode");
                finish();
            }
        });
        findViewById(R.id.btn_attach_pay_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
