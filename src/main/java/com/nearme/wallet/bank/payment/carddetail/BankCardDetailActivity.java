package com.nearme.wallet.bank.payment.carddetail;

import android.app.Activity;

import com.nearme.wallet.bank.base.BankBaseActivity;

public class BankCardDetailActivity extends BankBaseActivity {

    public final class CardDetailCallback {
        Activity activity;
    }

    public final class BalanceCardDetailCallback {
        Activity activity;
    }
}
