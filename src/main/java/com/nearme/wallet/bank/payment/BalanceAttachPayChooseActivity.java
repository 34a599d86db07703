package com.nearme.wallet.bank.payment;

import com.nearme.wallet.bank.base.BankBaseActivity;

public class BalanceAttachPayChooseActivity extends BankBaseActivity {
}
