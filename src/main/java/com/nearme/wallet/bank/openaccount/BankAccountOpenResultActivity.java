/*
 * A static success page: it inflates its layout, and its one button finishes the activity. It
 * reads no extras and sets no result.
 */
package com.nearme.wallet.bank.openaccount;

import android.os.Bundle;
import android.view.View;

import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.base.BankBaseActivity;

/**
 * Tells the user the balance account is opened; the button closes the page.
 */
public class BankAccountOpenResultActivity extends BankBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_account_open_result);
        findViewById(R.id.btn_open_result_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
