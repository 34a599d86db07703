package com.nearme.wallet.bank.openaccount;

import com.nearme.wallet.bank.base.BankBaseActivity;

public class SecondLevelListActivity extends BankBaseActivity {
}
